// Replacement for the obfuscated image loader library (com.a.a.*): a disk cache that keeps the
// downloaded files in one folder, one file per URL.
package com.a.a.a.a.a;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class d {
	private final File dir;

	public d(File dir) {
		this.dir = dir;
	}

	/** Where the file of this URL is kept; it may not exist yet. */
	public File file(String url) throws Exception {
		dir.mkdirs();
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
		return new File(dir, new BigInteger(1, hash).toString(16));
	}
}
