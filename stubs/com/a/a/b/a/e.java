// Stand-in for the obfuscated image loader library (com.a.a.*): how an image is scaled. Written
// from its callers; the loader keeps the value and does not use it.
package com.a.a.b.a;

public enum e {
	EXACTLY
}
