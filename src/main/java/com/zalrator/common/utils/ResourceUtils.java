/*
 * Resolves resource ids at runtime by name and type, against the calling context's package.
 */
package com.zalrator.common.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the library's screens find the layouts, ids and strings of the
 * package they run in.
 */
public class ResourceUtils {

	/**
	 * Returns the id of the resource of that type ("layout", "id", "string", "array") and name in
	 * the context's package, or 0 when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier takes the name before the type, the reverse of this method's parameter
		// order.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
