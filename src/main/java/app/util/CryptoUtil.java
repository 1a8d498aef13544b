/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, keyed by the SHA-256 digest of a key
 * string, and returns Base64 of the IV followed by the cipher text; decrypt reverses each step, so
 * both calls need the same key string.
 */
package app.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored texts (site passwords) with a key derived from a key string.
 * The result is Base64 text of the random IV followed by the cipher text.
 */
public class CryptoUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(Context context, String key, String plainText) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV per call makes equal texts under the same key encrypt differently.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		// E.g. a 5-byte text pads to one 16-byte block, so out holds 32 bytes, which Base64 turns
		// into 44 characters.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(Context context, String key, String cipherText) throws Exception {
		byte[] in = Base64.getDecoder().decode(cipherText);
		// Input of 16 bytes or fewer cannot hold an IV plus a cipher block, so it is refused
		// before the cipher is set up.
		if (in.length <= IV_LENGTH) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, deriveKey(key), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
		byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec deriveKey(String key) throws Exception {
		// SHA-256 yields 32 bytes, so a key string of any length gives an AES-256 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
