/*
 * Event that carries an AutopassJ instance and a Lock. It uses the superclass constructor without
 * feature or lock arguments and keeps the Lock in its own field.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.Lock;

public class LockEvent extends AbstractAutopassEvent {   
    private AutopassJ autopassJ;
    private Lock      lock;
    
    public LockEvent(EventType argEventType, String argAutopassGroup, String argProductCode, String argProductVersion, String argProductDescription, AutopassJ anAutopassJ, Lock argLock) {       
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription);
        autopassJ = anAutopassJ;
        lock = argLock;        
    }

    public AutopassJ getAutopassJ() {
        return autopassJ;
    }

    public void setAutopassJ(AutopassJ argAutopassJ) {
        autopassJ = argAutopassJ;
    }  
        
    /**
     * The override returns this class's own field, set in the constructor or by setLock, because
     * the superclass constructor used here never receives the lock.
     */
    @Override
    public Lock getLock() {
        return lock;
    }
    
    public void setLock(Lock argLock) {
        lock = argLock;
    }
}
