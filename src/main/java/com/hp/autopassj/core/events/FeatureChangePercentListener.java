/*
 * Pairs a listener with a capacity change percent as an immutable hash key. The hash is cached at
 * construction from both values, and equals compares the same two values.
 */
package com.hp.autopassj.core.events;

/*
 * Pairs an event listener with the capacity change percent it is registered for. Immutable.
 */
class FeatureChangePercentListener { 
    private final AutopassEventListener featureCapacityChangeEventListener;
    private final int percentChange;    

    private static final int HASH_MULTIPLIER = 31;
    private final int hashCode; 

    public FeatureChangePercentListener (AutopassEventListener argAutopassEventListerner, int argPercentChange) {
        featureCapacityChangeEventListener = argAutopassEventListerner;           
        percentChange = argPercentChange;
        // The listener must be non-null, because its hashCode is called here. A listener hash of
        // 10 and a percent of -5 give 31*10-5 = 305.
        int result = HASH_MULTIPLIER * argAutopassEventListerner.hashCode();
        result     = result + argPercentChange;
        hashCode       = result;         
    }
    
    public AutopassEventListener getFeatureCapacityChangeEventListener() {
        return featureCapacityChangeEventListener;
    }
    
    public int getPercentChange() {
        return percentChange;
    }

    public int hashCode() {
        return hashCode;
    }

    public boolean equals (Object argFeatureListenerChangePercent) {
        if (this == argFeatureListenerChangePercent) {
            return true;
        }

        if ((argFeatureListenerChangePercent == null) || (getClass() != argFeatureListenerChangePercent.getClass()) ) {
            return false;
        }
        
        FeatureChangePercentListener aFCPL = (FeatureChangePercentListener) (argFeatureListenerChangePercent);                
        // One listener registered with two different percents gives two unequal entries, and
        // likewise two different listeners with the same percent.
        return (featureCapacityChangeEventListener.equals(aFCPL.featureCapacityChangeEventListener)) && (percentChange==aFCPL.percentChange);
    }
}
