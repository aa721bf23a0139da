package com.hp.autopassj.core;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pa.Result;
import com.hp.autopassj.exception.AutopassJException;

/**
 * This class acts as public interface for AutopassJ product activation operations
 */
public class AutopassJProductActivation {

    /** The autopassj. */
    private AutopassJ m_autopassJ = null;

    /**
     * Instantiates a new AutopassJ product activation object
     * 
     * @param argAutopassJ
     *            the arg autopass j
     */
    public AutopassJProductActivation(AutopassJ argAutopassJ) {
        // The product definition path and group are read from this instance on each call. Later
        // changes to the AutopassJ object therefore take effect here.
        this.m_autopassJ = argAutopassJ;
    }

    /**
     * Activate the license. Return the result.
     * 
     * @param argLicenseKey
     *            the arg license key
     * @param argCapacity
     *            the arg capacity
     * @return the result
     * @throws AutopassJException
     *             if activation fails
     */
    public Result activate(final String argLicenseKey, final int argCapacity)
            throws AutopassJException {
        Result result = null;
        // The license handler is looked up anew from the group's configuration on each call,
        // instead of being cached at construction.
        result = ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getLicenseHandler()
                .activate(argLicenseKey, argCapacity, this.m_autopassJ.getProductDefinitionPath());
        return result;
    }

}
