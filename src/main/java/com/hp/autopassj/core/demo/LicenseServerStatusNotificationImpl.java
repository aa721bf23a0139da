package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.notify.LicenseServerEvent;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;

/**
 * Sample implementation of the LicenseServer status change callback
 * interface.  This class notifies the server status changes.
 * 
 */
public class LicenseServerStatusNotificationImpl implements LicenseServerStatusListener
{
    /*(non-Javadoc)
     * Callback method for notifying the LicenseServer state changes.  
     * statusChange method prints out LicenseServer's name, previous 
     * state , current state to the console.
     * 
     * @param argLicenseServerEvent object that contains the LicenseServer 
     *      status changes.  
     * 
     * @see com.hp.autopassj.core.notify.LicenseServerStatusListener#statusChange(com.hp.autopassj.core.notify.LicenseServerEvent)
     */
    @Override
    public void statusChange(LicenseServerEvent argLicenseServerEvent)
    {
        // The event and its license server must be non-null, because they are dereferenced without
        // a check.
        System.out.println();
        System.out.println("License Server status change : ");
        System.out.println("Server name : "+argLicenseServerEvent.getLicenseServer().getHostName());
        // The event time is a long that AutopassJDemoConstants formats for display.
        System.out.println("Status change time : "+AutopassJDemoConstants.convertLongDateToString(argLicenseServerEvent.getEventTime()));
        System.out.println("Previous State : "+argLicenseServerEvent.getPreviousState());
        System.out.println("Current State : "+argLicenseServerEvent.getCurrentState());
    }
}
