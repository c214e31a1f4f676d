/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding. Both directions build the
 * key the same way from the given string, read and write the text as UTF-8, and pass ciphertext as
 * Base64 without line breaks. decryptDES therefore reverses encryptDES only when given the same
 * key string.
 */
package com.dorlalia.util.safety;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密：密钥取学校代码的前8个字节（不足补0），密文以Base64文本传递
 */
public class DES {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static SecretKeySpec key(String key) throws Exception {
		// The key is the first 8 UTF-8 bytes of the string. A shorter string, such as a
		// five-character school code, fills only its own length and leaves the remaining bytes
		// zero.
		byte[] keyBytes = new byte[8];
		byte[] src = key.getBytes("UTF-8");
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		return new SecretKeySpec(keyBytes, "DES");
	}

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(encryptKey));
		return Base64.encodeToString(cipher.doFinal(encryptString.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(decryptKey));
		// Throws when the text is not valid Base64 or its decoded length is not a multiple of 8
		// bytes.
		return new String(cipher.doFinal(Base64.decode(decryptString, Base64.NO_WRAP)), "UTF-8");
	}
}
