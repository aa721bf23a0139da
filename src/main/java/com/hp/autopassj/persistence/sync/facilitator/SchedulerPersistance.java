/*
 * Runs as a scheduled task that uses reflection to start a configuration-file watcher scheduler
 * for one configuration group, then reports the outcome through a callback. The caller sets the
 * group, listener, data directory, class name and callback before the scheduler invokes call().
 * call() does nothing unless a class name is set and no stop has been requested. The watcher is
 * created only when the configuration file exists or the environment enables subscriptions. The
 * created scheduler is stored on the group's configuration and then handed to the callback.
 */
package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopass.common.sm.SMConstants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.RequestStop;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.usage.AutoPassScheduler;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * This class is used to communicate to scheduler bundle to obtain scheduler information
 */
public class SchedulerPersistance implements Callable<Object>, RequestStop
{
	private final Package PACKAGE = SchedulerPersistance.class.getPackage();
    private final String CLASS = SchedulerPersistance.class.getName();
	private MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private final Logger LOG = Logger.getLogger(CLASS);
	
    /**
     * Gets one onUsageConfiguration call on each run that passes the entry check in call(); it
     * must be set before call() runs, because both the success and failure paths dereference it.
     */
    private UsagePersistenceCallBackInterface returnTo;
    
    /**
     * Set by requestStop() and read only at the start of call(), so a stop requested while call()
     * is already running does not interrupt it.
     */
    private boolean     stopTask    = false;
    private String      groupName   = null;
    private String 		classTypeName = null;
    /**
     * Stays null when neither the file check nor the environment check passes, so the callback
     * then receives null together with a null exception.
     */
    private AutoPassScheduler autoPassScheduler;
    private AutopassEventListener  listnerToSynchronize = null;
    private String dataDirectory = null;
    
    /**
     * @param argReturner the callback to send the result back to
     */
    public void setReturnTo(UsagePersistenceCallBackInterface argReturner)
    {
        returnTo = argReturner;
    }

    /**
     * @param argClassTypeName the Scheduler class name
     */
    public void setClassTypeName(String argClassTypeName)
    {
        classTypeName = argClassTypeName;
    }
    
    /**
     * @param argGroupName the name of this group of the config type
     */
    public void setGroupName(String argGroupName)
    {
        groupName = argGroupName;
    }    
    /**
     * @param argListener the listener of this to send event usage
     *                      
     */

    public void setListnerToSynchronize(AutopassEventListener argListener) {
    	listnerToSynchronize = argListener;
    }
    
    public void setDataDirectory(String argDataDir) {
    	dataDirectory = argDataDir;
    }
    
	@Override
	public Object call() throws Exception {
        // classTypeName only gates the run; the watcher class loaded below is fixed and does not
        // come from it.
        if (!stopTask && classTypeName != null && !classTypeName.isEmpty() ) {
        	
        	String autopassSaasConnectorFileWatcher = "com.hp.autopass.scheduler.ConfigurationFileWatcherScheduler";
        	try {
        		Class<?> autopassSaasSchedulerTypeClass = Class.forName(autopassSaasConnectorFileWatcher);
        		// The target needs a public getInstance(String, AutopassEventListener, String); a
        		// missing class or method goes to the catch block.
        		Method method = autopassSaasSchedulerTypeClass.getMethod("getInstance", String.class, AutopassEventListener.class, String.class);
        		
        		// Because of short-circuit evaluation, the environment variable is read only when
        		// the configuration file is absent.
        		if ( ConfigurationFileCheck() || EnvironmentCheck() ) {
        			// The null target means getInstance is invoked as a static method; its
        			// arguments are, in order, the group name, the listener and the data
        			// directory.
        			autoPassScheduler = (AutoPassScheduler) method.invoke(null, groupName, listnerToSynchronize, dataDirectory);
        			LOG.info("SchedulerPersistance.call", "ConfigurationFileWatcherScheduler is started");
        			ConfigurationManager.getConfiguration(groupName).setAutoPassScheduler(autoPassScheduler);
        		}
        	} catch (Exception ex) {
        		String message = MESSAGES.getFormattedMessage("exception.saas.sch.class.no.impl", ex.getMessage(), autopassSaasConnectorFileWatcher);
        		LOG.warn("CallBackScheduler.call", message);
        		// After the error callback, the task returns without a second callback.
        		returnTo.onUsageConfiguration(autoPassScheduler, ex);
        		// Returning here stops the success callback below from also firing; if the
        		// callback throws, that exception propagates out of call().
        		return null;
        	} 
        
            returnTo.onUsageConfiguration(autoPassScheduler, null);
        }
        return null;
    }
	
	private boolean EnvironmentCheck() {
		boolean isEnvironmentSet = false;
		// Matches "true" in any letter case; an unset variable or any other value gives false.
		if (System.getenv("SUBSCRIPTION_ENABLED") != null && System.getenv("SUBSCRIPTION_ENABLED").equalsIgnoreCase("true")) {
			isEnvironmentSet = true;
		}
		return isEnvironmentSet;
	}
	
	private boolean ConfigurationFileCheck() { 
		boolean isFileExist = false;	 
		// A relative file name is resolved against the process working directory by java.io.File.
		String fileName = SMConstants.getConfigurationFileName();
		File file = new File(fileName);
        if ( file.exists())
               isFileExist = true;
        return isFileExist; 
	}
	
    public void requestStop()
    {
        stopTask = true;
    }
}
