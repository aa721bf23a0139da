package com.hp.autopassj.common.cf.common;

/**
 * HTTP methods used by the HttpClient; the name is the HTTP verb.
 */
public enum HttpMethod {
  /**
   * The constant name is sent as the verb, so renaming one changes the request.
   */
  GET, POST, PUT
}
