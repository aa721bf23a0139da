package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

import java.util.List;

/**
 * This class stores the information about the feature for which the consumable license needs to be decremented.
 *
 */
public class ConsumptionUnit {

    /** PACKAGE */
    private static final Package PACKAGE = ConsumptionUnit.class.getPackage();
    /** MESSAGES */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Implicit Feature Id for this consumed capacity
     */
    private int m_featureId;

    /**
     * Implicit Feature Version for this consumed capacity
     */
    private String m_featureVersion;

    /**
     * Consumed explicitFeatures for this consumed capacity
     */
    private List<Feature> m_explicitFeatureList;

    /**
     * Lock of the product for which the consumption is done
     */
    private Lock m_lock;

    /**
     * Capacity to be consumed.
     */
    private long m_capacity;

    /**
     * License which needs to be consumed
     */
    private License m_LicenseToConsume;

    /**
     * Constructor of this class
     *
     * @param argFeatureId final Implicit feature ID to be consumed
     * @param argFeatureVersion final implicit feature version to be consumed
     * @param argExplicitFeatureList final Explicit agent feature for which the consumption is done
     * @param argLock final Lock of product for which the consumption is done
     * @param argCapacity final Capacity to be consumed.
     * @throws AutopassJException if an exception occurs while consuming capacity for a feature
     */
    public ConsumptionUnit(final int argFeatureId, final String argFeatureVersion, final List<Feature> argExplicitFeatureList,
                           final Lock argLock, final long argCapacity) throws AutopassJException {
        // Checks run in order, and the first failure decides the error code: 8000 for an ID of
        // zero or less, 8001 for a null or empty version, 8002 for a null or empty explicit list,
        // 5998 for a null lock, 8003 for a negative capacity.
        if (argFeatureId <= 0) {
            throw new AutopassJException(8000,
                    MESSAGES.getFormattedMessage("exception.invalid.implicit.feature.id", argFeatureId));
        } else if (argFeatureVersion == null || 0 == argFeatureVersion.length()) {
            throw new AutopassJException(
                    8001,
                    MESSAGES.getMessage("exception.invalid.implicit.feature.version")
            );
        } else if (argExplicitFeatureList == null || argExplicitFeatureList.isEmpty()) {
            throw new AutopassJException(8002,
                    MESSAGES.getMessage("exception.invalid.explicit.feature.list"));
        } else if (argLock == null) {
            throw new AutopassJException(5998, MESSAGES.getMessage("exception.invalid.lock"));
        } else if (argCapacity < 0) {
            throw new AutopassJException(8003, MESSAGES.getFormattedMessage("exception.invalid.capacity", argCapacity));
        }
        // The explicit feature list is stored by reference, so later changes by the caller show
        // through getExplicitFeatureList.
        this.m_featureId = argFeatureId;
        this.m_featureVersion = argFeatureVersion;
        this.m_explicitFeatureList = argExplicitFeatureList;
        this.m_lock = argLock;
        this.m_capacity = argCapacity;
    }

    /**
     * @param argLicenseToConsume: license to be consumed.
     * @param argLock: lock of product
     * @param argCapacity: capacity to be consumed.
     * @throws AutopassJException if an exception occurs while consuming capacity for a license
     */
    public ConsumptionUnit(final License argLicenseToConsume, final Lock argLock, final int argCapacity) throws AutopassJException {
        // This license-based constructor leaves the feature ID at 0 and the version and explicit
        // list at null; callers must pick the accessor that matches the constructor used.
        if (null == argLicenseToConsume) {
            throw new AutopassJException(8016, MESSAGES.getMessage("exception.no.consumable.license.specified"));
        } else if (null == argLock) {
            throw new AutopassJException(5998, MESSAGES.getMessage("exception.invalid.lock"));
        } else if (argCapacity < 0) {
            throw new AutopassJException(8003, MESSAGES.getFormattedMessage("exception.invalid.capacity", argCapacity));
        }
        this.m_LicenseToConsume = argLicenseToConsume;
        this.m_lock = argLock;
        // This constructor takes an int capacity, widened to long, so it cannot carry a value
        // above Integer.MAX_VALUE.
        this.m_capacity = argCapacity;
    }

    /**
     * @return int the capacity to be consumed
     */
    public int getCapacity() {
        // The narrowing cast wraps capacities above Integer.MAX_VALUE; use getCapacityLong for
        // those.
        return (int) m_capacity;
    }

    /**
     * @return long the capacity to be consumed
     */
    public long getCapacityLong() {
        return m_capacity;
    }

    /**
     * @return final Implicit feature ID to be consumed
     */
    public int getFeatureId() {
        return m_featureId;
    }

    /**
     * @return final Implicit feature version to be consumed
     */
    public String getFeatureVersion() {
        return m_featureVersion;
    }

    /**
     * @return List  final Explicit agent feature for which the consumption is done
     */
    public List<Feature> getExplicitFeatureList() {
        return m_explicitFeatureList;
    }

    /**
     * @return Lock  final Lock of product for which the consumption is done
     */
    public Lock getLock() {
        return m_lock;
    }

    /**
     * @return   the license to be consumed.
     */
    public License getLicenseToConsume() {
        // Null for units built from a feature ID, version and explicit list.
        return m_LicenseToConsume;
    }

    /**
     * @param arglock the lock of the product
     */
    public void setLock(final Lock arglock) {
        // Not checked, so a null lock can replace the one validated in the constructor.
        this.m_lock = arglock;
    }

}
