/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.teltalio.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncrptUtil {

	/** 小写十六进制 MD5 */
	public static String getMd5String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the value positive, and %032x restores leading zeros, so the result
			// is always 32 characters.
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
