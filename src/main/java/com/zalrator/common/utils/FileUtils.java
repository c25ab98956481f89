/*
 * Reads a whole asset file into a String, copying it through a 1024-byte buffer into memory before
 * decoding.
 */
package com.zalrator.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Returns the text of the asset file name decoded in encoding, or null when it can't be read.
	 */
	public static String readAssetsFile(Context context, String name, String encoding) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// An unknown encoding name throws UnsupportedEncodingException, an IOException, so it
			// also returns null.
			return out.toString(encoding);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
