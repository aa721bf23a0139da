package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;

import java.util.ArrayList;

/**
 * Event listener that collects the Autopass events it is notified of
 */
public class SychronizePersistenceListener implements AutopassEventListener{
	    
    /**
     * Grows without bound. Events are never cleared here.
     */
    private ArrayList<AutopassEvent>    lstEvents   = null;    
    
    /**
     * Constructor.
     */
    public SychronizePersistenceListener()       
    {
        lstEvents = new ArrayList<AutopassEvent>();        
    }
    
    /**                                                                         
     * @see AutopassEventListener                                                        
     * @param argAnAutopassEvent the event to record.
     */    
    @Override
    public void notifyAutopassEvent(AutopassEvent argAnAutopassEvent)              
    {        
        lstEvents.add(argAnAutopassEvent);
    }    
    
    /**                                                                         
     * @return the list of collected AutopassEvent.
     */    
    public ArrayList<AutopassEvent> getAutopassEvents()                     
    {
        return lstEvents;
    }
}
