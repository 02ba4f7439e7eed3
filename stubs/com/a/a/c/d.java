// Replacement for the obfuscated image loader library (com.a.a.*): storage folders.
package com.a.a.c;

import android.content.Context;

import java.io.File;

public class d {
	/** A cache folder for the path under the app's own cache storage. */
	public static File a(Context context, String path) {
		File dir = new File(context.getCacheDir(), path);
		dir.mkdirs();
		return dir;
	}
}
