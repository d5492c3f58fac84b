/*
 * Encrypts a string with AES and returns Base64 text. encrypt turns the string into bytes, and
 * encryptBytes builds a key from the password and runs one static Cipher, which is created on
 * first use and initialised again on every call.
 */
package com.ai.carcorder.util;

import android.text.TextUtils;
import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	static Cipher cipher;

	/**
	 * 对字符串进行aes及Base64加密
	 * 
	 * @param str
	 *            需要加密的字符串
	 * @param key
	 *            加密的密钥
	 * @return 加密获取的值
	 */
	@SuppressWarnings("deprecation")
	public static String encrypt(String str, String key) throws Exception {
		byte[] buf = AesEncryptor.encryptBytes(str.getBytes(), key);
		// Base64.DEFAULT inserts line breaks into long output and ends it with a newline.
		buf = Base64.encode(buf,Base64.DEFAULT);
		return new String(buf);
	}
	/**
     * 对byte[]内容进行AES加密。
     *
     * @param bContent 待加密的byte[]
     * @param password 加密的密钥
     * @return 加密结果
     */
    private static byte[] encryptBytes(byte[] bContent, String password) throws Exception {
        Key key = buildKey(password);
        if (cipher == null) {
            initCipher();
        }
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(bContent);
     }

     /**
      * 使用password创建一个key对象。
      *
      * @param password 构建Key时使用的password
      * @return 返回一个SecretKeySpec对象
      */
     private static Key buildKey(String password) throws Exception {
         if (TextUtils.isEmpty(password)) {
             password = "AES_KEY_16_BYTES"; // 默认密钥 AES密钥长度为128位，所以密钥长度必须是16个字节
         }
         // The UTF-8 bytes of the password are used directly as the key, so cipher.init accepts
         // only passwords of 16, 24 or 32 bytes.
         byte[] passwordBytes = password.getBytes("UTF-8");
         return new SecretKeySpec(passwordBytes, "AES");
     }
	
     private static void initCipher() {
         try {
             cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
         } catch (Exception e) {
             Logger.d("获取加密实例Cipher失败！");
         }
     }

}
