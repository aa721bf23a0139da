/*
 * Prepares and cleans up the reflective watcher-scheduler task for one configuration group.
 * performSchedulerRelatedConfiguration builds a SchedulerPersistance task, wires this object in as
 * its callback and adds the task to the group's scheduler. When the task reports back through
 * onUsageConfiguration, this class unregisters the synchronizing listener from every event type
 * except feature-capacity changes. It also unregisters the listener from each product feature's
 * capacity-change events, removes the task from the scheduler and rethrows any failure the task
 * reported. Both phases read the same group name, listener and properties fields.
 */
package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.SchedulerStarter;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.xml.FeatureCapacityEventParameter;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class SchedulerPersistenceHandler implements UsagePersistenceCallBackInterface {

	private final Package PACKAGE = SchedulerPersistenceHandler.class.getPackage();
	private final String CLASS = SchedulerPersistenceHandler.class.getName();
	private MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * Kept when the constructor gets a null or empty group name; setGroupName skips that check and
	 * can store null or an empty string.
	 */
	private String groupName = "AUTOPASS_DEFAULT_GROUP";
	private String autopassSaasSchedulerTypeName;
	private SychronizePersistenceListener	listnerToSynchronize = null;	
	/**
	 * Holds the task made by the most recent performSchedulerRelatedConfiguration call, so the
	 * callback can remove it from the scheduler; it is null until that call.
	 */
	SchedulerPersistance persistence = null;
	private boolean stopTask = false;

	private UsagePersistenceCallBackInterface returner;
	
	/**
	 * Must be non-null before performSchedulerRelatedConfiguration or onUsageConfiguration runs,
	 * because both read properties from it.
	 */
	private Properties autopassJProperties = null;


	public SchedulerPersistenceHandler(String argClassTypeName, String argGroupName,
			Properties argAutopassJProperties) {
		autopassSaasSchedulerTypeName = argClassTypeName;
		// keep the default group unless a group name is given
		if (argGroupName != null && !argGroupName.isEmpty()) {
			groupName = argGroupName;
		}
		autopassJProperties = argAutopassJProperties;
	}

	/**
	 * @param argClassTypeName
	 *            the scheduler class name
	 */
	public void setClassTypeName(String argClassTypeName) {
		autopassSaasSchedulerTypeName = argClassTypeName;
	}

	/**
	 * @param argGroupName
	 *            the name of this group of the config type
	 */
	public void setGroupName(String argGroupName) {
		groupName = argGroupName;
	}
	/**
	 * @param argListener
	 *            the listener to set to use to put event to
	 */

	public void setListnerToSynchronize(SychronizePersistenceListener argListener) {
		listnerToSynchronize = argListener;
	}
	
	public UsagePersistenceCallBackInterface getReturner() {
		return returner;
	}

	public void performSchedulerRelatedConfiguration() {

		// When the class name is null or empty, nothing is scheduled and no callback follows.
		if (!stopTask && autopassSaasSchedulerTypeName != null && !autopassSaasSchedulerTypeName.isEmpty()) {

			persistence = new SchedulerPersistance();
			persistence.setClassTypeName(autopassSaasSchedulerTypeName);
			persistence.setGroupName(groupName);
			// The data directory is read once at setup, so a later change to the property does not
			// reach this task.
			persistence.setDataDirectory(autopassJProperties.getProperty("autopassj.data.dir"));
			persistence.setListnerToSynchronize(listnerToSynchronize);
			// Passing this makes onUsageConfiguration the task's completion hook, which is where
			// the task is later removed.
			persistence.setReturnTo(this);

			// get the scheduler so we can add the task
			SchedulerStarter m_scheculerStarter = ConfigurationManager
					.getConfiguration(groupName).getSchedulerStarter();

			// add the task to the scheduler, so the job gets started
			m_scheculerStarter.addTask(persistence);

		}
	}

	/**
	 * Callback when usage store configuration is performed. 
	 * @param argResultObject The result of the configuration.
	 * @param argException The exception that caused failure and exit.
	 */
	@Override
	public void onUsageConfiguration(Object argResultObject, Exception argException) throws Exception {

		List<String> eventList = new ArrayList<String>();
		eventList.add("ALL");
		// The one-element list holding "ALL" is turned into a set of event types by
		// ConfigurationManager, and the loop below filters that set.
		Set<EventType> eventTypeList = ConfigurationManager.getEventTypeSet(eventList);

		List<EventType> interestedRegistrationEvents = new ArrayList<EventType> ();
		ArrayList<EventType> interestedEventTypeSet = new ArrayList<EventType>();

		// Keeps every type except FEATURE_CAPACITY_CHANGED, compared by name; capacity-change
		// events are unregistered per feature further down instead.
		for(EventType eventType:eventTypeList){
			if(!interestedEventTypeSet.contains(eventType) && !eventType.name().equals(EventType.FEATURE_CAPACITY_CHANGED.name())){
				interestedRegistrationEvents.add(eventType);
			}   	     
		}

		interestedEventTypeSet.addAll(interestedRegistrationEvents);

		ConfigurationBean argConfigurationBean = ConfigurationManager.getConfiguration(groupName);
		// The registrar is keyed by the product definition path taken from the properties, while
		// the cache below takes the same key from the group's configuration data.
		EventListenerRegistrar autopassEventListenerRegistrar = argConfigurationBean.getAutopassEventManager(autopassJProperties.getProperty("autopassj.pd.file.path"));

		try {
			// Un register interested events
			autopassEventListenerRegistrar.unregisterEventListeners(listnerToSynchronize,
					interestedEventTypeSet);

			ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory.getInstance();

			ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory.getProductDefinitionCache(
					argConfigurationBean.getAutopassJConfigData().getValue("autopassj.pd.file.path"));

			ArrayList<Feature> features = new ArrayList<Feature>();
			features.addAll(productDefinitionCache.getExplicitFeatures());
			features.addAll(productDefinitionCache.getImplicitFeatures());

			if (features != null && features.size() > 0) {
				ArrayList<FeatureCapacityEventParameter> featureList = new ArrayList<>();
				for (Feature feature : features) {
					// Every feature gets the same 100 percent threshold, so the parameters built
					// here differ only in feature ID and version.
					int defaultPerChange = 100;

					FeatureCapacityEventParameter featureCapChanged = new FeatureCapacityEventParameter();
					featureCapChanged.setFeatureId(feature.getFeatureID());
					featureCapChanged.setFeatureVersion(feature.getFeatureVersion());
					featureCapChanged.setPercentChange(defaultPerChange);

					featureList.add(featureCapChanged);
				}
				autopassEventListenerRegistrar.unregisterFeatureCapacityChangeEventListener(listnerToSynchronize,
						ConfigurationManager.getFeatureCapacityEventParameters(featureList));
			}
		}catch (AutopassJException ex) {
			// A failure during unregistration is only logged; the scheduler cleanup and the
			// rethrow below still run.
			String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.event.type.store.instance.creation.error", ex.getMessage(), autopassEventListenerRegistrar);
			LOG.error("SchedulerPersistenceHandler.onUsageConfiguration", message);
		}	

		// get the scheduler
		SchedulerStarter m_scheculerStarter = ConfigurationManager.getConfiguration(groupName).getSchedulerStarter();

		// remove the finished task from the scheduler
		if (persistence != null && m_scheculerStarter.containsTask(persistence)) {
			m_scheculerStarter.removeTask(persistence);
		}

		// The reported failure is rethrown only after the listeners and the task are cleaned up,
		// so the cleanup happens on both the success and failure paths.
		if (argException != null) {
			throw argException;			
		}		
	}
}
