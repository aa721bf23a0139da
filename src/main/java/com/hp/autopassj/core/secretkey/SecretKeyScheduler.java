package com.hp.autopassj.core.secretkey;

/**
 * Supplied by the application to turn on the periodic saving of the secret key store; gives its
 * period in seconds.
 */
public interface SecretKeyScheduler {

	/**
	 * Returns the period of the secret key store scheduler, in seconds.
	 */
	public long getsecretKeySchedulerDelay();

	/**
	 * Sets the period of the secret key store scheduler, in seconds.
	 */
	public void setSecretKeySchedulerDelay(long argDelay);

}
