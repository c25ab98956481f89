package com.zalrator.common.menu;

import android.app.Activity;

/**
 * Common parent of the library's screens (MenuActivity, ConfirmEditorActivity).
 */
public class BaseActivity extends Activity 
{
}
