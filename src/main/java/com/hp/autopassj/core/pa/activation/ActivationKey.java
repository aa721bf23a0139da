/*
 * Validates an activation key by Base64-decoding it and decrypting it with the certificate's
 * public key, then reports whether it was stored. Any decode or decryption error makes
 * storeActivationKey return false; otherwise writeKey's result is returned.
 */
package com.hp.autopassj.core.pa.activation;

import com.hp.autopassj.core.pa.ActivationCrypto;
import com.hp.autopassj.exception.pa.InvalidActivationKeyException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ActivationKey {
	private String m_activationKey = null;
	
	public ActivationKey(String argActivationKey) {
		m_activationKey = argActivationKey;
	}
	public boolean storeActivationKey() throws InvalidActivationKeyException{
		 boolean stored = false;
 		try {
			ValidateActivationKey();
		} catch (Exception keyException) {
			keyException.printStackTrace();
			return stored;
		}		 		
		stored = writeKey();		 
		return stored;	 
	}
	
	// Nothing is persisted; always reports the key as not stored.
	private boolean writeKey(){
		 boolean stored = false;
		 return stored;
	}
	
	private void ValidateActivationKey() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException{		
	    		// The MIME decoder skips line breaks and other non-Base64 characters, so a key
	    		// wrapped across lines still decodes.
	    		byte[] encoded = java.util.Base64.getMimeDecoder().decode(m_activationKey);
	    		ActivationCertificate cert = ActivationCertificate.getActivationCertificateInstance();
	    		PublicKey publicKey = cert.getPublicKey();
	    		byte[] decoded =  ActivationCrypto.decrypt(encoded, publicKey);
	    		String stringOut =  new String (decoded);	    		
	    	return;
	}
	
		
}
