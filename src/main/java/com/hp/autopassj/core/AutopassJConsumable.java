package com.hp.autopassj.core;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ConsumableRevertUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Public interface for all Consumables operations.Consumables are just like capacity-based
 * features.Instead of acquiring the featureand then doing the lock, the constrained capacity on the feature can be directly consumed.The
 * consumedunits can later be released by using the Revert method.
 */
public class AutopassJConsumable {

    /**
     * Autopassj.
     */
    private AutopassJ autopassJ = null;
    /**
     * Loaded once in the static block below. It holds the messages of this package, which is the
     * same package as AutopassJVUD.
     */
    private static final MessageImpl MESSAGES;
    private static final Package PACKAGE = AutopassJVUD.class.getPackage();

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
     * Instantiates a new autopass j consumable.
     * 
     * @param objAutopassJ
     *            the obj autopass j
     */
    public AutopassJConsumable(AutopassJ objAutopassJ) {
        // The product definition is looked up by the path the AutopassJ instance was built with.
        // The constructor fails unless that definition declares explicit consumable features.
        ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore()
                .getProductDefinition(objAutopassJ.getProductDefinitionPath());

        HashSet<Feature> consumableFeatures = ProductDefinitionUtility
                .getExplicitConsumableFeature(productDefinition);
        // A null set and an empty set are treated the same. In both cases no instance is created
        // and autopassJ is never left null on a live object.
        if ((consumableFeatures != null) && (consumableFeatures.size() != 0)) {
            this.autopassJ = objAutopassJ;
        } else {
            // Error 13005 is wrapped in an unchecked RuntimeException, so the constructor needs no
            // throws clause. Callers must unwrap the cause to see the AutopassJException.
            ErrorDetails err = new ErrorDetails();
            err.setErrorCode(13005);
            err.setErrorMessage(MESSAGES.getMessage("exception.consumable.features.not.present"));
            AutopassJException apj = new AutopassJException(err);
            throw new RuntimeException(apj);
        }

    }

    /**
     * This method does the job of consuming the capacity units. The licenses are queried for the
     * highest capacity feature POOL, if that doesn't have sufficient capacity to meet the
     * requested number of consumed units,Then the method queries licenses having
     * highest capacity feature to satisfy leftover of
     * 'ConsumptionUnit.getrequestedCapacityUnits()-capacityavailable'.
     * This goes on till the requested capacity units have been exhausted.
     * 
     * @param argConsumptionUnit
     *            This gives information about number of capacity to be consumed with a lock ID.
     * @return A ConsumedUnit containing number of capacity consumed, a lock object to release and
     *         details of all licenses from which capacity is taken.
     * @throws AutopassJException
     *             The exception thrown when consume fails,for example if no capacity is present
     *             for the requested feature or if capacity is zero.
     */
    public ConsumedUnit consume(ConsumptionUnit argConsumptionUnit) throws AutopassJException {
        // Generate notification for lock detected
        this.autopassJ.generateLockDetectedEvent(argConsumptionUnit.getLock());
        // The lock-detected event above is raised before consumption is attempted. It is therefore
        // raised even when consumption then fails.
        return this.autopassJ.m_licenseHandler.plainConsume(this.autopassJ.getProductDefinitionPath(),
                argConsumptionUnit);
    }

    /**
     * This method releases the capacity units which have earlier been consumed back to the
     * corresponding licenses.
     * 
     * @param argConsumableRevertUnit
     *            This is the container which gives total details about locks.
     * @return Map of string of lock ID and integer as the released capacity against that LockID.
     * @throws AutopassJException
     *             The exception thrown when the release fails, for example if no lock object is
     *             passed.
     */
    public Map<String, Integer> release(ConsumableRevertUnit argConsumableRevertUnit)
            throws AutopassJException {
        // This converts the handler's Long amounts per lock ID to Integer for callers of the
        // int-based API.
        Map<String, Integer> releaseMap = new HashMap<String, Integer>();
        Iterator<Map.Entry<String, Long>> releaseItr = this.autopassJ.m_licenseHandler
                .plainRelease(this.autopassJ.getProductDefinitionPath(), argConsumableRevertUnit)
                .entrySet().iterator();
        while (releaseItr.hasNext()) {
            Map.Entry<String, Long> entry = releaseItr.next();
            // This is a plain narrowing cast, so amounts outside the int range do not keep their
            // value. Use releaseLong when amounts may be that large.
            releaseMap.put(entry.getKey(), (int) entry.getValue().longValue());
        }
        return releaseMap;
    }

    /**
     * Release long.
     * 
     * @param argConsumableRevertUnit
     *            the arg consumable revert unit
     * @return the map
     * @throws AutopassJException
     *             the autopass j exception
     */
    public Map<String, Long> releaseLong(ConsumableRevertUnit argConsumableRevertUnit)
            throws AutopassJException {

        // This returns the handler's map directly, with Long values and no conversion.
        return this.autopassJ.m_licenseHandler.plainRelease(
                this.autopassJ.getProductDefinitionPath(), argConsumableRevertUnit);

    }
}
