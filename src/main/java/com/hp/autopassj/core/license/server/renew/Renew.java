/*
 * Runs a renew request against one license server as a Callable, ready for an executor. The
 * constructor only keeps the server, request, product definition and group name. call creates a
 * ClientRequestResponseHandler from them, assigns the server and returns the result of
 * processClientRequest. Any exception from the handler propagates out of call.
 */
package com.hp.autopassj.core.license.server.renew;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.concurrent.Callable;

public class Renew implements Callable<Response>
{
    private static final Package PACKAGE     = Renew.class.getPackage();
    private static final MessageImpl MESSAGES;
    private static final Logger LOG;
    private static final String CLASS = Renew.class.getName();
    public static final long TIME_OUT = 10000L;
    private String m_autopassGroup;
    private LicenseServer m_licenseServer = null;
    private Request m_request = null;
    private ProductDefinition m_renewpredDef = null;

    static
    {
        MESSAGES = MessageFactory.getMessageSource( PACKAGE );
        LOG = Logger.getLogger( CLASS );
    }

    public Renew(LicenseServer argLicenseServer,Request argRequest, ProductDefinition argprodDef ,String argAutopassGroup)
    {
        m_licenseServer = argLicenseServer;
        m_request = argRequest;
        m_renewpredDef = argprodDef;
        m_autopassGroup = argAutopassGroup;
    }

    @Override
    public Response call()
        throws Exception
    {
        // A new handler is built on every call, so no handler state carries over between calls.
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler( m_request, m_renewpredDef ,m_autopassGroup);
        // The server is not passed to the handler's constructor, so it has to be assigned before
        // processClientRequest.
        clientRequestResponseHandler.setLicenseServer( m_licenseServer );
        return clientRequestResponseHandler.processClientRequest();
    }
}
