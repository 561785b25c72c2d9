/*
 * Provides one eagerly created AES cipher with a built-in key and IV, set up the same way
 * BaseAesCipher.init sets one up, so encrypt works without an init call. Because init is public on
 * this shared instance, calling it replaces the key and IV for every caller of getInstance.
 */
package com.elbebex.wifilocating.sdk.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DefaultAesCipher extends BaseAesCipher {

	private static final DefaultAesCipher INSTANCE = new DefaultAesCipher();
	
	private DefaultAesCipher() {
		this.key = "YOUR_AES_KEY_16B";
		this.iv = "YOUR_AES_IV_16BY";
		
		this.ivSpec = new IvParameterSpec(this.iv.getBytes());
		this.keySpec = new SecretKeySpec(this.key.getBytes(), "AES");
		
		try	{
			this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
	}
	
	public static final DefaultAesCipher getInstance() {
		return INSTANCE;
	}
}
