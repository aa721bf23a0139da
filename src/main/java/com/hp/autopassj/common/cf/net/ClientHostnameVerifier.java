package com.hp.autopassj.common.cf.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name check for HTTPS connections to license servers; it applies the platform's default rule.
 */
public class ClientHostnameVerifier implements HostnameVerifier {

  @Override
  public boolean verify(String argHostName, SSLSession argSession) {
    // Looks up the default on every call, so a default set later on HttpsURLConnection is used as
    // well.
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(argHostName, argSession);
  }
}
