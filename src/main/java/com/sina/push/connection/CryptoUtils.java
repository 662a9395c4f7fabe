/*
 * Supplies the handshake's cryptography: an RSA public key built from raw modulus and exponent
 * bytes wraps a fresh eight-byte RC4 session key. That key's single static Rc4Cipher then encrypts
 * outgoing payloads and decrypts incoming ones. generateRc4Key must run before rc4Encrypt or
 * rc4Decrypt, and each call to it replaces the cipher for every caller in the process.
 */
package com.sina.push.connection;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

final class CryptoUtils {
	
	/**
	 * 根据字节数据云推送服务器公钥数据生成PublicKey
	 */
	public static PublicKey createPublicKey(byte[] modulusBytes, byte[] exponentBytes) {
        PublicKey key = null;
        try {
            // Uses the "BC" security provider; any algorithm, provider or key-spec failure is
            // printed and null is returned.
            KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
            // 补一位符号
            final int modulusLength = modulusBytes.length; 
            // A leading zero byte keeps BigInteger from reading a modulus whose top bit is set as
            // a negative number.
            final byte[] newModulusBytes = new byte[modulusLength + 1];
            newModulusBytes[0] = 0;
            System.arraycopy(modulusBytes, 0, newModulusBytes, 1, modulusLength);
            
            final BigInteger biModulus = new BigInteger(newModulusBytes);
            final BigInteger eExponent= new BigInteger(exponentBytes);

            key = kf.generatePublic(new RSAPublicKeySpec(biModulus, eExponent));
        }

        catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

        catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

        catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		return key;
	}
    
    /**
     * Shared by every connection; it holds the send and receive keystream positions.
     */
    private static Rc4Cipher rc4;
    
    /**
     * 生成RC4密钥串
     */
    public static byte[] generateRc4Key() {
    	final SecureRandom random = new SecureRandom();
    	final byte[] rc4key = new byte[8];
    	for(int i = 0; i < 8; i++) {
        	int value = random.nextInt(256);
        	rc4key[i] = (byte)value;
    	}
    	// Building a new cipher restarts both keystreams from the beginning.
    	rc4 = new Rc4Cipher(rc4key);
    	return rc4key;
    }
    
    /**
     * RC4加密
     */
    public static byte[] rc4Encrypt(byte[] data) {
    	final byte[] encrytData = new byte[data.length];
        rc4.encrypt(data, encrytData);
        return encrytData;
    }
    
    /**
     * RSA加密
     */
    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) {
    	byte[] encrytData = null;
    	try {
    		// Uses OAEP padding through the "BC" provider; any failure returns null.
    		final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPADDING", "BC");
    		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    		encrytData = cipher.doFinal(data);
    	}
        catch (Exception ex) {
			ex.printStackTrace();
		}
    	return encrytData;
    }
    
    /**
     * RC4解密
     */
	public static byte[] rc4Decrypt(byte[] encrytData) {
    	final byte[] data = new byte[encrytData.length];
        rc4.decrypt(encrytData, data);
        return data;
    }
}
