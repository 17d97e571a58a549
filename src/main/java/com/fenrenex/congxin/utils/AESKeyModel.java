/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. It uses one key built
 * from a class constant and one fixed IV, shared by both directions. The public String methods
 * convert text to UTF-8 bytes and to Base64 text, while the private byte methods run the cipher.
 * Every failure is printed and turned into a null result rather than thrown.
 */
package com.fenrenex.congxin.utils;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESKeyModel {
	private static final String CipherMode = "AES/CBC/PKCS7Padding"; 
	private static final String password = "PLACEHOLDER_AES_KEY";
	/**
	 * Ciphertext decrypts only with this same IV, which must stay 16 bytes (the AES block size),
	 * so changing it makes all earlier output unreadable.
	 */
	private static final byte[] iv = "X+\\~f6,Ir)c$=pkf".getBytes();
	// Pads or truncates the password to 32 bytes for an AES-256 key
	private static SecretKeySpec createKey(String password) {	
		byte[] data = null;
		if(password == null){
			password = "";
		}
		// Length is counted in characters before UTF-8 encoding, so only an all-ASCII password
		// gives exactly 32 key bytes; e.g. "abc" becomes "abc" followed by 29 '0' characters.
		StringBuffer sb = new StringBuffer(32);
		sb.append(password);
		while(sb.length() < 32){
			sb.append("0");
		}
		if(sb.length() > 32){
			sb.setLength(32);
		}
		try {
			data = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Registered so the cipher lookup can resolve the PKCS7Padding name; repeated calls do
		// nothing extra because Security.addProvider ignores a provider that is already installed.
		Security.addProvider(new BouncyCastleProvider());  
		SecretKeySpec key = new SecretKeySpec(data, "AES");  
		return key; 
	} 
	private static byte[] encrypt(byte[] content) {
		byte[] data = null;
		try {
			SecretKeySpec key = createKey(password);
			// A new Cipher is made on each call, so concurrent callers never share cipher state.
			Cipher cipher = Cipher.getInstance(CipherMode);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			data = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public static String encrypt(String content) {
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = encrypt(data);
		// Base64.DEFAULT inserts line breaks into long output and ends it with a newline;
		// decrypt(String) decodes with the same flag, so it accepts them.
		return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}	
	private static byte[] decrypt(byte[] content){
		byte[] data = null;
		try {
			SecretKeySpec key = createKey(password);
			Cipher cipher = Cipher.getInstance(CipherMode);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			data = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public static String decrypt(String content){
		byte[] data = null;
		try{
			// Malformed Base64 makes decode throw and leaves data null; Cipher.doFinal then
			// rejects the null input inside decrypt(byte[])'s catch, so the caller gets null.
			data = android.util.Base64.decode(content, android.util.Base64.DEFAULT);
		}catch(Exception e){
			e.printStackTrace();
		}
		data = decrypt(data);
		// Bytes are turned back into text with the platform default charset; null means either the
		// Base64 decode or the cipher step failed, for example on corrupted input.
		return data == null ? null : new String(data);
	}

}
