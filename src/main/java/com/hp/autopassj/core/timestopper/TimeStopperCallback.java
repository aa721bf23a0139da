/*
 * Receives the error details raised when a frozen system clock is detected.
 */
package com.hp.autopassj.core.timestopper;

import com.hp.autopassj.exception.ErrorDetails;

public interface TimeStopperCallback {
	public void onTimeStopperOccured(ErrorDetails argErrorDetails);
}
