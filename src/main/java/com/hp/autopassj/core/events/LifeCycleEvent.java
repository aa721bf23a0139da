/*
 * Event that carries an AutopassJ instance. It uses the superclass constructor that takes no
 * feature, feature type or lock.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.AutopassJ;

public class LifeCycleEvent extends AbstractAutopassEvent { 
    private AutopassJ autopassJ; 
    
    public LifeCycleEvent(EventType argEventType, String argAutopassGroup, String argProductCode, String argProductVersion, String argProductDescription, AutopassJ anAutopassJ) {             
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription);
        // The instance can be replaced later through setAutopassJ.
        autopassJ = anAutopassJ;
    }

    public AutopassJ getAutopassJ() {
        return autopassJ;
    }

    public void setAutopassJ(AutopassJ argAutopassJ) {
        autopassJ = argAutopassJ;
    }
}
