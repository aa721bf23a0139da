/*
 * Loads a public key from an X.509 certificate bundled on the classpath and shares it through one
 * lazily created instance. The key sits in a static field, so every caller sees the same key, and
 * getPublicKey reloads it only while it is null.
 */
package com.hp.autopassj.core.pa.activation;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ActivationCertificate {
	private static PublicKey m_publicKey = null;
	private static ActivationCertificate m_activationCertificate = null;
	
	private ActivationCertificate(){
		// The first getActivationCertificateInstance call does the resource read and certificate
		// parse here.
		m_publicKey =  getKey();
	}
	
	public static  ActivationCertificate getActivationCertificateInstance(){
		if( m_activationCertificate == null){
			m_activationCertificate  = new ActivationCertificate();
		}
		return m_activationCertificate;
	}
	
	public PublicKey getPublicKey(){
		if (m_publicKey == null){
			m_publicKey = getKey();
		}
		return m_publicKey;
	}
	
	private PublicKey getKey(){
		PublicKey publicKey = null;
		InputStream inputStream = getCertificate();
		
		X509Certificate m_X509Certificate =  (X509Certificate)readCertificate(inputStream, "X.509");
		publicKey = m_X509Certificate.getPublicKey();
		return publicKey;
	}
	
	private InputStream getCertificate(){
//		file path of certificate
		InputStream inputStream  = null;
		String certificateFilePath = "autopass_pa.pem";		
		ClassLoader classloader = ActivationCertificate.class.getClassLoader();		
		// The path is resolved from the class loader root, so the PEM file must sit in this
		// package's directory on the classpath; a missing resource gives a null stream.
		inputStream = classloader.getResourceAsStream("com/hp/autopassj/core/pa/activation/" + certificateFilePath);
		return inputStream;
	}
	private Certificate readCertificate(InputStream argInputStream,  String argCertificateType){
	     Certificate  certificate = null;
	        try {
	            CertificateFactory f = CertificateFactory.getInstance(argCertificateType);
	            certificate =  f.generateCertificate(argInputStream);	            
	        } catch (Exception e) {	            
	           // On any failure the trace is printed and null is returned instead of throwing.
	           e.printStackTrace();
	        }
	    	return certificate;
	    }
}
