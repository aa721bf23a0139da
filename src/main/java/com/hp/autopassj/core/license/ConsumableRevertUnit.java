package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

/**
 * This class stores the information about the feature for which the consumed license needs to be reverted.
 *
 */
public class ConsumableRevertUnit {

    /** PACKAGE */
    private static final Package PACKAGE = ConsumableRevertUnit.class.getPackage();
    /** MESSAGES */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Consumed ID of the feature for which the citation information needs to be reverted
     */
    private final Feature revertFeature;

    /** Lock of the product for which the citation reversion is done. */
    private Lock lock;

    /**
     * Capacity of the feature that needs to be reverted.
     */
    private final long revertCapacity;

    /**
     * constructor of this Class.
     *
     * @param argExplicitFeature final Explicit feature of which citation reversion is needed.
     * @param argLock  final Lock of product for which the consumption reversion is done
     * @param argRevertCapacity final Capacity of the feature that needs to be reverted.
     * @throws AutopassJException If an exception occurs while reverting capacity for a feature
     */
    public ConsumableRevertUnit(Feature argExplicitFeature, Lock argLock, long argRevertCapacity) throws AutopassJException {
        if (argExplicitFeature == null) {
            // Checks run in a fixed order, so the first failing condition decides the error code:
            // 8108 for a null feature, 8106 for an ID of zero or less, 8107 for a null or empty
            // version, 5998 for a null lock, 8003 for a negative capacity.
            throw new AutopassJException(8108, MESSAGES.getMessage("exception.invalid.explicit.feature"));
        } else if (argExplicitFeature.getFeatureID() <= 0) {
            throw new AutopassJException(
                    8106,
                    MESSAGES.getFormattedMessage("exception.invalid.explicit.feature.id", argExplicitFeature.getFeatureID())
            );
        } else if (argExplicitFeature.getFeatureVersion() == null || 0 == argExplicitFeature.getFeatureVersion().length()) {
            throw new AutopassJException(8107,
                    MESSAGES.getMessage("exception.invalid.explicit.feature.version")
            );
        } else if (argLock == null) {
            throw new AutopassJException(5998, MESSAGES.getMessage("exception.invalid.lock"));
        } else if (argRevertCapacity < 0) {
            throw new AutopassJException(8003, MESSAGES.getFormattedMessage("exception.invalid.capacity", argRevertCapacity));
        }
        // Assignment happens only after every check has passed, so no half-built unit exists; a
        // capacity of zero is accepted.
        this.revertFeature = argExplicitFeature;
        this.lock = argLock;
        this.revertCapacity = argRevertCapacity;
        // This constructor is feature based, so it sets the final license field to null, and
        // getLicense returns null for units built this way.
        this.revertLicense = null;
    }

    /**
     *  constructor of this Class.
     *
     * @param argLicense final License of which citation reversion is needed.
     * @param argLock final Lock of product for which the consumption reversion is done
     * @param argRevertCapacity final Capacity of the feature that needs to be reverted.
     * @throws AutopassJException If an exception occurs while reverting capacity for a feature
     */
    public ConsumableRevertUnit(final License argLicense, final Lock argLock, final long argRevertCapacity) throws AutopassJException {
        // A null license is 8109, a null lock is 5998 and a negative capacity is 8003; the
        // license's own feature ID and version are not checked here.
        if (null == argLicense) {
            throw new AutopassJException(8109, MESSAGES.getMessage("exception.invalid.license.object"));
        } else if (null == argLock) {
            throw new AutopassJException(5998, MESSAGES.getMessage("exception.invalid.lock"));
        } else if (argRevertCapacity < 0) {
            throw new AutopassJException(8003, MESSAGES.getFormattedMessage("exception.invalid.capacity", argRevertCapacity));
        }
        this.revertLicense = argLicense;
        this.lock = argLock;
        this.revertCapacity = argRevertCapacity;
        // The revert feature is built from the license's ID and version, with the third Feature
        // argument set to true.
        this.revertFeature = new Feature(argLicense.getFeatureID(), argLicense.getFeatureVersion(), true); 
    }


    /** License which need to be reverted */
    private final License revertLicense;

    /**
     * @return final Explicit feature of which citation reversion is needed.
     */
    public Feature getExplicitFeature() {
        return revertFeature;
    }

    /**
     * set the lock of the product to revert the consumption
     *
     * @param argLock of the product
     */
    public void setLock(Lock argLock) {
        // Unlike the constructors, this setter does not check for null, so a null lock can be
        // stored after construction.
        lock = argLock;
    }

    /**
     * @return Lock of product for which the consumption reversion is done
     */
    public Lock getLock() {
        return lock;
    }

    /**
     * @return final Capacity of the feature that needs to be reverted.
     */
    public int getRevertCapacity() {
        // The narrowing cast keeps only the low 32 bits, so a capacity above Integer.MAX_VALUE
        // comes back wrong; for example 2147483648 becomes -2147483648. Use getRevertCapacityLong
        // for large values.
        return (int) revertCapacity;
    }
    /**
     * @return final Capacity of the feature that needs to be reverted.
     */
    public long getRevertCapacityLong() {
        return revertCapacity;
    }

	public License getLicense() {
		// Null when the unit was built from a Feature rather than a License.
		return revertLicense;
	}
}
