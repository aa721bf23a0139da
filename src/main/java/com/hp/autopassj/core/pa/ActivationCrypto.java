/*
 * Decrypts a byte block with RSA in ECB mode and PKCS#1 padding using a public key, building a new
 * Cipher on each call.
 */
package com.hp.autopassj.core.pa;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ActivationCrypto {
	
	private static String xform = "RSA/ECB/PKCS1PADDING";
	
	public static byte[] decrypt(byte[] inpBytes,
            PublicKey argPublicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		
		Cipher cipher = Cipher.getInstance(xform);
        cipher.init(Cipher.DECRYPT_MODE,
                argPublicKey);
        // doFinal handles the whole input at once; input longer than one RSA block or with bad
        // padding throws to the caller.
        return cipher.doFinal(inpBytes);
    }

}
