/*
 * Wraps a check-in request for one license server as a Callable, so it can be submitted to an
 * executor. The constructor only stores the server, request, product definition and group name.
 * call builds a ClientRequestResponseHandler from them, assigns the stored server and returns what
 * processClientRequest returns. Any exception from the handler is thrown from call.
 */
package com.hp.autopassj.core.license.server.checkin;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.concurrent.Callable;

public class CheckIn
    implements Callable<Response>
{
    private static final Package PACKAGE     = CheckIn.class.getPackage();
    private static final MessageImpl MESSAGES;
    private static final Logger LOG;
    private static final String CLASS = CheckIn.class.getName();
    public static final long TIME_OUT = 21100L;
    private String m_autopassGroup;
    private LicenseServer m_licenseServer = null;
    private Request m_request = null;
    private ProductDefinition m_prodDef = null;

    static
    {
        MESSAGES = MessageFactory.getMessageSource( PACKAGE );
        LOG = Logger.getLogger( CLASS );
    }

    public CheckIn(LicenseServer argLicenseServer,Request argRequest, ProductDefinition argprodDef,String argAutopassGroup)
    {
        m_licenseServer = argLicenseServer;
        m_request = argRequest;
        m_prodDef = argprodDef;
        m_autopassGroup = argAutopassGroup; 
    }

    @Override
    public Response call()
        throws Exception
    {
        // A fresh handler per call keeps handler state from being shared between calls or between
        // CheckIn instances.
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler( m_request, m_prodDef , m_autopassGroup);
        // The handler's constructor takes no server, so it must be set here before
        // processClientRequest runs.
        clientRequestResponseHandler.setLicenseServer( m_licenseServer );
        return clientRequestResponseHandler.processClientRequest();
    }
}
