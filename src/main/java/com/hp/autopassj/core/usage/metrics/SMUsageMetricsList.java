package com.hp.autopassj.core.usage.metrics;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * model class to hold a list of SMUsageMetrics.
 * 
 */
@XmlRootElement
public class SMUsageMetricsList {

    /**
     * Stays null until setUsage is called; getUsage can return null on a fresh instance.
     */
    private List<SMUsageMetrics> usage = null;

    /**
     * @return The usage
     */
    @XmlElement(required = true)
    public List<SMUsageMetrics> getUsage() {
        // Marked required for XML binding, yet nothing here enforces a non-null value.
        return usage;
    }

    /**
     * 
     * @param usage
     *            The usage
     */
    public void setUsage(List<SMUsageMetrics> usage) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.usage = usage;
    }

}
