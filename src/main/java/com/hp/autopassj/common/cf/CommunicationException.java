package com.hp.autopassj.common.cf;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Thrown when a request cannot be built, sent to a server or its answer read.
 */
public class CommunicationException extends AutopassJException {

  /**
   * Message only; the other constructor also carries an error code.
   */
  public CommunicationException(String argMessage) {
    super(argMessage);
  }

  public CommunicationException(int argErrorCode, String argMessage) {
    super(argErrorCode, argMessage);
  }
}
