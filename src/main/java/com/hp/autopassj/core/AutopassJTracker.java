package com.hp.autopassj.core;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.HashSet;

/**
 * Public interface for all tracker operations.The reservable capacity should pass through tracker
 * operations.
 */
public class AutopassJTracker {

    /**
     * Autopassj.
     */
    private AutopassJ autopassJ = null;
    private static final MessageImpl MESSAGES;
    private static final Package PACKAGE = AutopassJTracker.class.getPackage();

    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    }

    /**
     * Gets the autopassj.
     * 
     * @return the autopassj
     */
    public AutopassJ getAutopassJ() {
        return this.autopassJ;
    }

    /**
     * Instantiates a new autopass j tracker.
     * 
     * @param objAutopassJ
     *            the obj autopass j
     */
    public AutopassJTracker(AutopassJ objAutopassJ) {
        // The product definition must declare explicit tracker features for this object to be
        // created.
        ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore()
                .getProductDefinition(objAutopassJ.getProductDefinitionPath());

        HashSet<Feature> trackerFeatures = ProductDefinitionUtility
                .getExplicitLCFeature(productDefinition);
        // A null set and an empty set both fail with error 13004, wrapped in a RuntimeException as
        // in AutopassJConsumable.
        if ((trackerFeatures != null) && (trackerFeatures.size() != 0)) {
            this.autopassJ = objAutopassJ;
        } else {
            ErrorDetails err = new ErrorDetails();
            err.setErrorCode(13004);
            err.setErrorMessage(MESSAGES.getMessage("exception.tracker.features.not.present"));
            AutopassJException apj = new AutopassJException(err);
            throw new RuntimeException(apj);
        }

    }

    /**
     * This method releases the capacity units which have earlier been acquired back to the
     * corresponding licenses.
     * 
     * @param argLockedUnit
     *            This is the container which give total details about the the capacities which
     *            needs to be released.
     * @return ReleasedUnit :The total map of lock IDs against the number of capacity each succeeded
     *         to release.
     * @throws AutopassJException
     *             :The exception thrown when the release fails.
     */
    public ReleasedUnit releaseCapacity(LockedUnit argLockedUnit) throws AutopassJException {
        // Unlike acquireCapacity, this passes no product definition path. The LockedUnit alone
        // identifies what to release, and no lock-detected event is raised.
        return this.autopassJ.m_licenseHandler.releaseCapacity(argLockedUnit);
    }

    /**
     * This method does the job of consuming the capacity units. The licenses are queried for the
     * highest capacity feature POOL, if that doesn't have sufficient capacity to meet the count
     * Then it the method queries licenses having highest capacity feature to satisfy leftover of
     * 'LockUnit.getrequestedCapacityUnits()-capacityavailable'. This goes on till the requested
     * capacity units have been exhausted.
     * 
     * @param argLockUnit
     *            This gives information about number of capacity to be consumed with a lock ID.
     * @return LockedUnit : The details of number of capacity consumed,Their licenses details and a
     *         Lock ID for that request.
     * @throws AutopassJException
     *             :Exception thrown if no capacity is present for the requested feature.
     */
    public LockedUnit acquireCapacity(LockUnit argLockUnit) throws AutopassJException {
        // Generate notification for lock detected
        this.autopassJ.generateLockDetectedEvent(argLockUnit.getLock());
        // The lock-detected event above is raised before acquisition, whether or not acquisition
        // succeeds.
        return this.autopassJ.m_licenseHandler.acquireCapacity(
                this.autopassJ.getProductDefinitionPath(), argLockUnit);
    }
}
