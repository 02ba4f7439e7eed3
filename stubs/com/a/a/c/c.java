// Replacement for the obfuscated image loader library (com.a.a.*): the loader's logging switch.
package com.a.a.c;

public class c {
	static volatile boolean enabled = true;

	/** Turns the loader's logging off. */
	public static void b() {
		enabled = false;
	}

	public static void log(Throwable t) {
		if (enabled)
			android.util.Log.w("ImageLoader", t);
	}
}
