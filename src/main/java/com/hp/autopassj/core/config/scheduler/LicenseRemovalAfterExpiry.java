/*
 * Periodically removes expired licenses from one autopass group's floating and commuter license
 * stores. call() schedules removeExpiredLicense on a single-thread executor every two seconds and
 * clears the stop flag, and requestStop sets the flag and shuts the executor down. Each sweep
 * reads both stores fresh from ConfigurationManager, so store changes made between runs are picked
 * up. A sweep also refreshes the elapsed ticks on floating licenses that do not use system clock
 * expiration.
 */
package com.hp.autopassj.core.config.scheduler;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.RequestStop;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LicenseRemovalAfterExpiry implements Callable, Cloneable,
		RequestStop {

	private static final Package PACKAGE = LicenseRemovalAfterExpiry.class
			.getPackage();
	private static final String CLASS = LicenseRemovalAfterExpiry.class
			.getName();

	private static final MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);

	private static final Logger LOG = Logger.getLogger(CLASS);
    
	/**
	 * Default delay, in seconds, at which LicenseRemovalAfterExpiry process will be run.
	 */
	public static final long DEFAULT_LICENSE_REMOVAL_AFTER_EXPIRY_FREQUENCY_FREQUENCY = 2;
	
	private static final int NUM_THREADS = 1;
	
	String m_autopassGroup;
	
	Timer timer;

	/**
	 * Starts true, so removeExpiredLicense does nothing until call() has run; requestStop sets it
	 * back to true.
	 */
	private boolean stopTask = true;

	/**
	 * Scheduler to remove license in timely basis.
	 */
	private final ScheduledExecutorService fScheduler = Executors
			.newScheduledThreadPool(NUM_THREADS);

	/**
    *   Initialising the LicenseRemovalAfterExpiry Scheduler for the given autopass group
    * 
    */

   public LicenseRemovalAfterExpiry(String autopassGroup)
   {
		m_autopassGroup = autopassGroup;
   }
 
   @Override
   public Object clone() throws CloneNotSupportedException {
		// Cloning is always refused.
		throw new CloneNotSupportedException();
   }

   @Override
   public Object call() throws Exception {
		RemoveExpiredLicense removeExpiredLicense = new RemoveExpiredLicense();
		// The first run starts with no delay, and later runs start every two seconds on the one
		// pool thread.
		fScheduler.scheduleAtFixedRate(removeExpiredLicense, 0,
				DEFAULT_LICENSE_REMOVAL_AFTER_EXPIRY_FREQUENCY_FREQUENCY,
				TimeUnit.SECONDS);
		// The flag is cleared only after scheduling, so the first immediate run may still see it
		// as true and skip its work.
		stopTask = false;
		return null;
	}
	
	public void removeExpiredLicense() {
		if(!stopTask){
			try {
				long currentTimeInMillis=System.currentTimeMillis();
				List<License> licesnses = null;
				LicenseStore s_licenseStore = ConfigurationManager
						.getConfiguration(m_autopassGroup).getFloatingLicenseStore();
				licesnses = s_licenseStore.getAllLicenses();
				for (License license : licesnses) {
					/*
					 * Logic to remove from Licenses from the Registry when
					 * license has expired.
					 */
					//Updating elapased ticks every time scheduler runs,// With minimum number of 2 ticks
					if(license instanceof FloatingLicense){
						FloatingLicense fl=(FloatingLicense) license;
						if(!fl.isEnableSystemClockExpiration()){
			               // Ticks are 2 plus the whole seconds since this sweep began; for
			               // example, 1500 ms gives 2 + 1 = 3, and anything under 1000 ms stays at
			               // 2.
			               long ticks=2;
			               long tickdifference=System.currentTimeMillis()-currentTimeInMillis;
			
			               if(tickdifference>0){
			                  ticks+=((tickdifference)/1000);//converting to seconds
			               }
			               fl.setElapsedTicks(ticks);
						}
					}
					// Licenses with feature id 11111 are never removed on expiry
					if (license.getFeatureID() != 11111) {
						// The current time is converted to seconds before it is compared with the
						// extended expiry date. A license expiring in exactly this second is kept
						// until a later sweep.
						if (new Date().getTime() / 1000 > license
								.getExtExpiryDate()) {
							s_licenseStore.removeLicense(license,
									FloatingLicenseStatusManager.LicenseAction.EXPIRY);
						}
					}
				}
				
				
				CommuterLicenseStore s_commuterLicenseStore = ConfigurationManager
						.getConfiguration(m_autopassGroup).getCommuterLicenseStore();
				// If there is no commuter store, only floating licenses are swept.
				if (s_commuterLicenseStore != null) {

					licesnses = s_commuterLicenseStore.getAllLicenses();

					for (License license : licesnses) {
						/*
						 * Logic to remove from Licenses when license has
						 * expired.
						 */
						if (license.getFeatureID() != 11111) {
							if (new Date().getTime() / 1000 > license
									.getExtExpiryDate()) {
								s_commuterLicenseStore.removeLicense(license,FloatingLicenseStatusManager.LicenseAction.EXPIRY);
							}
						}
					}
				}
			} catch (final Throwable argThrowable) {
  			  // Catching everything keeps the fixed-rate schedule alive, because a periodic task
  			  // that throws is not run again.
  			  LOG.error("LicenseRemovalAfterExpiry.run", argThrowable.toString());
			}
		}

	}

	private final class RemoveExpiredLicense implements Runnable {

		public void run() {
			removeExpiredLicense();

		}
	}

	/**
	 * Stop the scheduled task.
	 */
	public void requestStop() {
		stopTask = true;
		if (fScheduler != null) {
			// With the executor's default policy, shutdown cancels further periodic runs but lets
			// a sweep already in progress finish.
			fScheduler.shutdown();
		}
	}

}
