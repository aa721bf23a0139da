/*
 * Supplies the heartbeat mechanism with the floating license servers of one autopass group. Each
 * getServerList call refills a private insertion-ordered set from the group's floating license
 * store and hands back a copy of it. getUpdatedServerList reads that same set, so it reflects
 * whatever the most recent getServerList call loaded and is empty before the first one.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeatServerList;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LicenseServerList
    implements HeartBeatServerList
{
    private LicenseServerList m_licenseServerList = null;
    /**
     * Holds the servers from the most recent fetch in store order, with duplicates dropped
     * according to LicenseServer's equals and hashCode; 10 is only the initial capacity.
     */
    private Set<LicenseServer> m_normalLicenseServerSet = new LinkedHashSet<LicenseServer>(10);
    private static Logger LOG = Logger.getLogger( LicenseServerList.class.getName() );
    private String m_autopassGroup;
    /* (non-Javadoc)
     * @see com.hp.autopassj.net.HeartBeatServerList#getServerList()
     */
    @Override
    public List<LicenseServer> getServerList()
    {
        try
        {
            List<LicenseServer> normalLicenseServerList = ConfigurationManager.getConfiguration( m_autopassGroup ).getFloatingLicenseStore().getAllLicenseServer();
            // Clearing before adding means servers gone from the store also disappear here; this
            // only happens when the fetch succeeded.
            m_normalLicenseServerSet.clear();
            m_normalLicenseServerSet.addAll( normalLicenseServerList );
        }
        catch( LicenseStoreException argException )
        {
            // On a store failure the set keeps its old contents, so callers get the previous
            // call's servers, or an empty list on the first call.
            LOG.error( "getServerList", argException.toString() );
        }
        // A new list is returned each time, so callers can change it without touching the set.
        return new ArrayList<LicenseServer>( m_normalLicenseServerSet );
    }
    
    /**
     * Maps each given server to the matching entry of the last fetched server list,
     * or keeps the given server if there is no match.
     * @param argLicenseServer
     * @return List<LicenseServer>
     */
    public List<LicenseServer> getUpdatedServerList( List<LicenseServer> argLicenseServer )
    {
        List<LicenseServer> lsList = new ArrayList<LicenseServer>( m_normalLicenseServerSet );

        List<LicenseServer> resultList = new ArrayList<LicenseServer>();
        int index = 0;
        // A null argument yields an empty list rather than an exception.
        if( argLicenseServer != null )
        {
            for( LicenseServer licenseServer :  argLicenseServer)
            {
                // indexOf matches by equals, so a server that is equal but a different object is
                // found here.
                index = lsList.indexOf( licenseServer );
                if( index != -1 )
                {
                    // On a match the stored instance replaces the caller's object, and the result
                    // keeps the argument's order.
                    resultList.add( lsList.get( index ) );
                }
                else
                {
                    resultList.add( licenseServer );
                }
            }
        }

        return resultList;
    }

    public LicenseServerList( String argAutopassGroupName )
    {
        m_autopassGroup = argAutopassGroupName;
    }
}
