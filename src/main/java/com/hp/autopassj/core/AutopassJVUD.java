package com.hp.autopassj.core;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.Date;
import java.util.Set;

/**
 * Public interface for all VUD operations
 */
public class AutopassJVUD {

    /**
     * Autopassj.
     */
    public AutopassJ autopassJ = null;
    /**
     * Loaded once from this package's message source in the static block below.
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
     * Instantiates a new autopass jvud.
     * 
     * @param objAutopassJ
     *            the obj autopass j
     * @throws AutopassJException
     *             the autopass j exception
     */
    public AutopassJVUD(AutopassJ objAutopassJ) throws AutopassJException {
        // The product definition must declare explicit VUD features for this object to be created.
        ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore()
                .getProductDefinition(objAutopassJ.getProductDefinitionPath());

        Set<Feature> vudFeatures = ProductDefinitionUtility.getExplicitVUDFeature(productDefinition);
        // Unlike the tracker and consumable constructors, this one throws the checked
        // AutopassJException with error 13006 directly, without wrapping it.
        if ((vudFeatures != null) && (vudFeatures.size() != 0)) {
            this.autopassJ = objAutopassJ;
        } else {
            ErrorDetails err = new ErrorDetails();
            err.setErrorCode(13006);
            err.setErrorMessage(MESSAGES.getMessage("exception.vud.features.not.present"));
            AutopassJException apj = new AutopassJException(err);
            throw apj;
        }

    }

    /**
     * Gets the vuD start minute.
     * 
     * @return the vuD start minute
     * @throws AutopassJException
     *             the autopass j exception
     */
    public Date getVUDStartMinute() throws AutopassJException {
        // This delegates to the handler shared by the AutopassJ instance, not to a per-object
        // setting. The value is the same for every AutopassJVUD built on the same AutopassJ.
        return this.autopassJ.m_licenseHandler.getVUDStartMinute();
    }

    /**
     * Sets the vUD start minute.
     * 
     * @param minutesOfTheDay
     *            the minutes of the day
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void setVUDStartMinute(Date minutesOfTheDay) throws AutopassJException {
        // This changes the handler's VUD start minute for every user of the same AutopassJ.
        this.autopassJ.m_licenseHandler.setVUDStartMinute(minutesOfTheDay);
    }

    /**
     * This method releases the capacity units which have earlier been consumed back to the
     * corresponding VUD-based licenses.
     * 
     * @param argConsumedUnit
     *            This is the container which give total details about the the number of capacity
     *            consumed with their lockIDs,in order to release them correctly.
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void release(ConsumedUnit argConsumedUnit) throws AutopassJException {
        // This releases through the handler using the lock details held in the ConsumedUnit. No
        // product definition path is passed.
        this.autopassJ.m_licenseHandler.release(argConsumedUnit);
    }

    /**
     * This method does the job of consuming the required number of product volumes and returns a
     * global Lock Id which has details about capacity consumed plus the end date up to which the
     * VUD count is valid. The license present for the respective feature can be distributed or
     * localfeature comes into action.Initially capacity is consumed from the Local VUD licenses and
     * if the capacity has reached zero,then VUD distributed licenses are checked,which serves as a
     * pooled resource pool.
     * 
     * @param argConsumptionUnit
     *            This container specifies the requested volume count and extra information about
     *            the feature.
     * @return ConsumedUnit : This container has the granted volume count,their LockID details and
     *         consumed details.
     * @throws AutopassJException
     *             :The exception thrown when the consume fails,for example if no capacity is
     *             present for the requested feature or if the requested capacity is zero.
     */
    public ConsumedUnit consume(ConsumptionUnit argConsumptionUnit) throws AutopassJException {
        // Generate notification for lock detected
        this.autopassJ.generateLockDetectedEvent(argConsumptionUnit.getLock());
        // The lock-detected event is raised before consumption, even if consumption then fails.
        // Local and distributed licenses are chosen by the handler.
        return this.autopassJ.m_licenseHandler.consume(this.autopassJ.getProductDefinitionPath(),
                argConsumptionUnit);
    }

    /**
     * Release all.
     * 
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void releaseAll() throws AutopassJException {
        // This releases everything held by the shared handler, not only what this object consumed.
        this.autopassJ.m_licenseHandler.releaseAll();
    }

}
