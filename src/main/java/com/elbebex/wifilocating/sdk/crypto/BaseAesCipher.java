/*
 * Encrypts text with AES in CBC mode and returns lowercase hex. A caller must run init with a key
 * and IV before calling encrypt. The cipher is created without padding, so encrypt pads the text
 * with spaces to whole 16-byte blocks itself, and it re-initialises the cipher on every call.
 */
package com.elbebex.wifilocating.sdk.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption with space padding and hex output
 *
 */
public class BaseAesCipher {

	protected IvParameterSpec ivSpec;
	protected SecretKeySpec keySpec;
	protected Cipher cipher;

	protected String key;
	protected String iv;

	/**
	 * Convert byte array to hex string
	 */
	private static String toHexString(byte[] buf){
		if (buf == null) 
			return null; 
		String retval = ""; 
		for (int i = 0; i < buf.length; i++) { 
			// Bytes below 16 get a leading zero so each byte is exactly two lowercase digits, for
			// example {0x05, 0xAB} gives "05ab"; null input gives null.
			if ((buf[i] & 0xFF) < 16) {
				retval = (new StringBuilder(String.valueOf(retval))) 
				.append("0") 
				.append(Integer.toHexString(buf[i] & 0xFF))
				.toString();
			} else {
				retval = (new StringBuilder(String.valueOf(retval))) 
				.append(Integer.toHexString(buf[i] & 0xFF))
				.toString();
			}
		} 
		return retval; 	
	} 

	/**
	 * Append spaces up to the next multiple of 16 encoded bytes
	 * (a full block is added when the length is already a multiple)
	 */
	private static String padToBlock(String string){
		// Counts bytes in the same default charset that encrypt uses. Three bytes get 13 spaces to
		// make 16, while 16 bytes get a full 16 more to make 32. A space is one byte in charsets
		// such as UTF-8, so the byte length lands on a multiple of 16, which NoPadding requires.
		int padSize = 16-string.getBytes().length%16;

		for(int i=0; i<padSize; i++){
			string += " ";
		}

		return string;
	}
	
	/**
	 * 
	 * @param key AES key
	 * @param iv initialization vector
	 * @return this cipher
	 */
	public final BaseAesCipher init(String key, String iv){
		this.key = key;
		this.iv = iv;
		// Key and IV are taken as default-charset bytes; AES needs a 16, 24 or 32-byte key and CBC
		// a 16-byte IV, otherwise encrypt fails when it initialises the cipher.
		this.ivSpec = new IvParameterSpec(this.iv.getBytes());
		this.keySpec = new SecretKeySpec(this.key.getBytes(), "AES");
		try{
			this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public final String encrypt(String string) throws Exception {
		// Null or empty input is rejected up front, so an empty string never becomes a lone block
		// of spaces.
		if (string == null || string.length() == 0) {
			throw new Exception("Empty string");
		} 

		byte[] ba;

		try {
			// Re-initialising on every call restarts CBC from the IV, so the same text under the
			// same key and IV always gives the same hex.
			this.cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			
			ba = this.cipher.doFinal(padToBlock(string).getBytes()); 
		} catch (Exception e) {
			// Any failure from the cipher is rethrown as a plain Exception that carries the
			// original message.
			throw new Exception("[encrypt] " + e.getMessage());
		}

		return toHexString(ba);
	}
}
