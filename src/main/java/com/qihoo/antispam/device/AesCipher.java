/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. A Base64 key string is
 * decoded, and the same bytes serve as both the key and the IV. encrypt returns the ciphertext
 * Base64-encoded as bytes, and decrypt takes that Base64 text back to UTF-8 plain text, so the two
 * round-trip. Both log any failure and return null.
 */
package com.qihoo.antispam.device;

import android.util.Base64;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加解密实现类
 */

public class AesCipher {

    static String  key = "1234567812345678";
    public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 加密
	 *
	 * @param publicKey   ： Base64 编码的密钥，同时用作 IV
	 * @param plainText   ； 加密的源文
	 */
	public static byte[] encrypt(String plainText, String publicKey) {
		// Each method here first asks PatchProxy whether a replacement is registered through
		// changeQuickRedirect; when isSupported is set, its result is returned and the body below
		// never runs.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{plainText, publicKey}, null, changeQuickRedirect,
				true, 145, new Class[]{String.class, String.class}, byte[].class);
		if (proxyResult.isSupported) {
			return (byte[]) proxyResult.result;
		}
		try {
			String key = "";
			SecretKeySpec skeySpec = null;
			IvParameterSpec ivParam = null;
			key =publicKey;
			// The decoded bytes are both the AES key and the CBC IV. The IV must be one 16-byte
			// block, so only a key that decodes to 16 bytes works; any other length makes init
			// throw, and the method returns null.
			byte[] raw = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
			ivParam = new IvParameterSpec(raw);
			skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);

			byte[] result = cipher.doFinal(plainText.getBytes("UTF-8"));
			// The result is the ciphertext as Base64 ASCII bytes, not raw bytes, which is the form
			// decrypt expects back as a string.
			byte[] resultEncrypt = Base64.encode(result, Base64.NO_WRAP);
			return resultEncrypt;
		} catch (Exception e) {
            DeviceInfo.logDebug(null, e.toString(), e);
		}
		return null;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String resultEncrypt, String publicKey) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultEncrypt, publicKey}, null,
				changeQuickRedirect, true, 146, new Class[]{String.class, String.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		try {
			String key = "";
			SecretKeySpec skeySpec = null;
			IvParameterSpec ivParam = null;
			key = publicKey;
			byte[] raw = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
			ivParam = new IvParameterSpec(raw);
			skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);
			byte[] result1 = cipher.doFinal(Base64.decode(resultEncrypt, Base64.NO_WRAP));
			String resultDecrypt = new String(result1, "UTF-8");
			return resultDecrypt;
		} catch (Exception e) {
			DeviceInfo.logDebug(null, "decrypt", e);
		}
		return null;
	}
}
