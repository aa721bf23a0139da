package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.CustomEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.usage.AutoPassUsagePersistence;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Store Manager for the usage information including Licenses and Events in the UsagePersistence store.
 *
 */
public class UsageStoreManager {

    /**
     * The package of the current class.
     */
    private static final Package PACKAGE = UsageStoreManager.class.getPackage();

    /**
     * Class name.
     */
    private static final String CLASS = UsageStoreManager.class.getName();

    /**
     * The <code>MessageImpl</code> object.
     */
    private static MessageImpl MESSAGES;

    /**
     * The logger.
     */
    private static final Logger LOG = Logger.getLogger(CLASS);
    /**
     * The UsagePersistanceHandler instance.
     */
    UsagePersistanceHandler usagePerisistenceHandler;

    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    }

    /**
     * Constructor to initialize UsagePersistanceHandler instance.
     *
     * @param usagePerisistenceHandler the UsagePersistanceHandler  instance.
     */
    public UsageStoreManager(UsagePersistanceHandler usagePerisistenceHandler) {
        this.usagePerisistenceHandler = usagePerisistenceHandler;
    }

    /**
     * Retrieves CustomEvents.
     *
     * @param argCustomEventType
     *            the custom event type
     * @param argCustomerId
     *            the customer id
     * @param argUserId
     *            the user id
     * @param argModule
     *            the module
     * @param argActivity
     *            the activity
     * @param argFrom
     *            the start date
     * @param argTo
     *            the end date
     * @return a <code>List</code> of all the custom events for the specified search criteria.
     * @throws AutopassJException
     *             the autopass exception
     */
    public List<CustomEvent> retrieveCustomEvents(String argCustomEventType, String argCustomerId, String argUserId, String argModule, String argActivity, Date argFrom, Date argTo)
            throws AutopassJException {
        return getUsagePersistenceStore().retrieveCustomEvents(argCustomEventType, argCustomerId, argUserId, argModule, argActivity, argFrom, argTo);
    }

    /**
     * Retrieves AutopassEvent for the specified FeatureSet.
     *
     * @param argFeatureSet
     *            the feature set
     * @param argFrom
     *            the start date
     * @param argTo
     *            the end date
     * @param argEventTypeSet
     *            the event type set
     * @return a <code>List</code> of all the Autopass events for the specified search criteria
     * @throws AutopassJException
     *             the autopass exception
     */
    public List<AutopassEvent> retrieveUsageEvents(Set<Feature> argFeatureSet, Date argFrom, Date argTo, Set<EventType> argEventTypeSet)
            throws AutopassJException {
        return getUsagePersistenceStore().retrieveUsageEvents(argFeatureSet, argFrom, argTo, argEventTypeSet);
    }

    /**
     * Retrieves AutopassEvent for the specified Licenses.
     *
     * @param argLicense
     *            the license
     * @param argFrom
     *            the start date
     * @param argTo
     *            the end date
     * @param argEventTypeSet
     *            the event type set
     * @return a <code>List</code> of all the Autopass events for the specified search criteria
     * @throws AutopassJException
     *             the autopass exception
     */
    public List<AutopassEvent> retrieveLicenseUsageEvents(Set<String> argLicense, Date argFrom, Date argTo, Set<EventType> argEventTypeSet)
            throws AutopassJException {
        return getUsagePersistenceStore().retrieveLicenseUsageEvents(argLicense, argFrom, argTo, argEventTypeSet);
    }

    /**
     * Purges Others.
     *
     * @param argNumberOfRecords
     *            the number of records
     * @throws AutopassJException
     *             the autopass exception
     */
    public void purgeOthers(int argNumberOfRecords) throws AutopassJException {
        getUsagePersistenceStore().purgeOthers(argNumberOfRecords);
    }

    /**
     * Purges Before Date.
     *
     * @param argDate
     *            the Date
     * @throws AutopassJException
     *             the autopass exception
     */
    public void purgeBefore(Date argDate) throws AutopassJException {
        getUsagePersistenceStore().purgeBefore(argDate);
    }

    /**
     * Retrieves UsagePersistence store, waiting until it has been created.
     *
     * @return the autopass usage persistence store.
     * @throws AutopassJException
     *             if the usage store could not be created.
     */
    public AutoPassUsagePersistence getUsagePersistenceStore() throws AutopassJException {
        // The handler's store is read twice; it is assumed not to go back to null between the
        // check and the return.
        while (usagePerisistenceHandler.getUsagePersistenceStore() == null) {
            if (usagePerisistenceHandler.getUsageException() != null || Thread.currentThread().isInterrupted()) {
                ErrorDetails argErrorDetails = new ErrorDetails();
                argErrorDetails.setCustomMessage(MESSAGES.getMessage("exception.usagedb.notcreated"));
                argErrorDetails.setErrorCode(14521);
                argErrorDetails.setErrorMessage(MESSAGES.getMessage("exception.usagedb.notcreated"));
                throw new AutopassJException(argErrorDetails);
            }
            try {
                // It polls once a second until the store is set, an error is recorded or the
                // waiting thread is interrupted.
                Thread.sleep(1000L);
            } catch (InterruptedException argException) {
                // the interrupt is kept so the wait ends on the next check
                Thread.currentThread().interrupt();
            }
        }
        return usagePerisistenceHandler.getUsagePersistenceStore();
    }
}
