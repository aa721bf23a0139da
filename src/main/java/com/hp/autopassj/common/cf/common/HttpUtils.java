package com.hp.autopassj.common.cf.common;

import com.hp.autopassj.common.cf.net.RequestParam;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the HttpClient: cookies of a response and form-encoded request bodies.
 */
public final class HttpUtils {

  private HttpUtils() {
  }

  /**
   * Returns the name and value of each cookie the {@code Set-Cookie} headers set; attributes such
   * as path or expiry are dropped.
   */
  public static Map<String, String> getCookieMap(Map<String, List<String>> argHeaderFields) {
    Map<String, String> cookies = new HashMap<String, String>();
    for (Map.Entry<String, List<String>> header : argHeaderFields.entrySet()) {
      // The map from HttpURLConnection may hold a null key for the status line; equalsIgnoreCase
      // returns false for it.
      if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
        for (String cookie : header.getValue()) {
          // Only the part before the first ';' is the name=value pair.
          String pair = cookie.split(";", 2)[0];
          int equals = pair.indexOf('=');
          // Pairs without '=' or with an empty name are skipped. A later cookie with the same name
          // replaces an earlier one.
          if (equals > 0) {
            cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
          }
        }
      }
    }
    return cookies;
  }

  /**
   * Builds a form body {@code name=value&name=value}, URL-encoded in UTF-8, with one pair per value.
   */
  public static String buildPostRequestParam(List<RequestParam> argRequestParams) {
    StringBuilder body = new StringBuilder();
    for (RequestParam param : argRequestParams) {
      // A parameter with no values adds nothing to the body.
      for (String value : param.getParamValues()) {
        if (body.length() > 0) {
          body.append('&');
        }
        // Names and values are both encoded, so '&' or '=' in a value cannot split the body.
        // Example: name "a b" with value "x&y" gives "a+b=x%26y".
        body.append(URLEncoder.encode(param.getParamName(), StandardCharsets.UTF_8)).append('=')
            .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
      }
    }
    return body.toString();
  }
}
