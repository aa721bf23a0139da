package com.hp.autopassj.common.cf.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A named request parameter with one or more values.
 */
public class RequestParam {

  private final String m_paramName;

  private final List<String> m_paramValues = new ArrayList<String>();

  public RequestParam(String argParamName) {
    m_paramName = argParamName;
  }

  public String getParamName() {
    return m_paramName;
  }

  public void addParamValue(String argValue) {
    m_paramValues.add(argValue);
  }

  public String[] getParamValues() {
    // Returns a copy in the order the values were added; changing the array does not change the
    // parameter.
    return m_paramValues.toArray(new String[0]);
  }
}
