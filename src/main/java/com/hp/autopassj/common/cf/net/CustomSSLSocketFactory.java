package com.hp.autopassj.common.cf.net;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for HTTPS connections to license servers: TLS with the platform's key and trust
 * stores.
 */
public final class CustomSSLSocketFactory {

  private CustomSSLSocketFactory() {
  }

  /**
   * Returns a TLS socket factory.
   */
  public static SSLSocketFactory getSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    // Each call builds a new context.
    SSLContext context = SSLContext.getInstance("TLS");
    // Nulls select the default key managers, trust managers and random source.
    context.init(null, null, null);
    return context.getSocketFactory();
  }
}
