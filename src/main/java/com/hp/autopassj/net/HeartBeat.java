/*
 * Polls one license server over HTTP to learn whether it is up, and falls back to its secondary
 * servers in order when it is not. run drives sendHeartBeat, which builds a HEARTBEAT request and
 * lets listeners inspect it. It then posts the request as XML through HttpClient, maps the XML
 * reply to a Response, and records status, version and poll times on the license server. Listeners
 * are called before each post and again after it, whether or not the post succeeded.
 */
package com.hp.autopassj.net;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.net.impl.HeartBeatRequestImpl;
import com.hp.autopassj.net.interfaces.HeartBeatRequest;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class HeartBeat implements Runnable 
{

	private static final Logger LOG = Logger.getLogger(HeartBeat.class
			.getName());
	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(HeartBeat.class.getPackage());

	/**
	 * Server whose status, version and times each poll updates; it is also the sole basis of
	 * equals and toString.
	 */
	private LicenseServer m_licenseServer;

	/**
	 * Read and written only through its accessors; sendHeartBeat records poll times on the license
	 * server instead.
	 */
	private long m_lastHeartBeatTime;

	private Proxy m_proxy;

	
	public LicenseServer getLicenseServer() {
		return m_licenseServer;
	}

	
	public void setLicenseServer(LicenseServer argLicenseServer) {
		this.m_licenseServer = argLicenseServer;
	}

	/**
	 * setHearttBeatListener stores the caller's list by reference, so later changes to that list
	 * reach this instance.
	 */
	private List<HeartBeatListener> m_heartBeatListenersList = null;
	
	/*
	 * Default timeout for heart beat to 5 seconds.
	 */
	private static int m_hearBeatTimeOut = 5 * 1000;

	/**
	 * Uses HttpClient's global proxy and the current shared timeout.
	 */
	public HeartBeat( LicenseServer argLicenseServer) 
	{
		this( argLicenseServer, HttpClient.getGlobalProxy());
	}
	
	public HeartBeat( LicenseServer argLicenseServer, int argDefaultTimeOut) 
	{
		this(argLicenseServer, HttpClient.getGlobalProxy(), argDefaultTimeOut);
	}

	public HeartBeat( LicenseServer argLicenseServer, Proxy argProxy) 
	{
		this(argLicenseServer, argProxy, m_hearBeatTimeOut);
	}

	public HeartBeat( LicenseServer argLicenseServer, Proxy argProxy, int argTimeOut) 
	{
		m_licenseServer = argLicenseServer;
		m_proxy = argProxy;
		// The timeout field is static, so this assignment changes the timeout for every HeartBeat,
		// including ones already built. Constructors without a timeout pass on the last value set,
		// which is 5000 ms until one is given.
		m_hearBeatTimeOut = argTimeOut;
		m_heartBeatListenersList = new ArrayList<HeartBeatListener>();
	}

	public void run() 
	{
		// Any Throwable is swallowed so a failed poll never propagates into the executor running
		// this task; outcomes are left on the license server and in the log.
		try
		{
			sendHeartBeat(m_licenseServer, true);
		}
		catch(Throwable argThrowable)
		{
			//Do nothing.
		}
	}

	/**
	 * Polls the given server and, only if it is not active, tries each secondary in list order,
	 * stopping at the first active one. argTryRedundant is not read. With the primary down and
	 * secondaries A and B, where A replies 577 and B replies normally, three posts are made:
	 * primary, A, B.
	 */
	private void sendHeartBeat(LicenseServer argLicenseServer,	boolean argTryRedundant) 
	{
		boolean isActive = sendHeartBeat(argLicenseServer);

		if (!isActive) 
		{
			List<LicenseServer>  secondaryList = argLicenseServer.getSecondaryList();
			int redundantSize = secondaryList.size();
			LicenseServer ls = null;
			for (int i = 0; i < redundantSize; i++) 
			{
				ls = secondaryList.get(i);
				isActive = sendHeartBeat(ls);
				if (isActive) 
				{
					return;
				}
			}

		}
	}

	/**
	 * Returns true only when a reply was parsed and its code is not 577; transport, parse or any
	 * other failure returns false. Status, version and times are written to m_licenseServer, the
	 * primary, even when argLicenseServer is one of its secondaries.
	 */
	private boolean sendHeartBeat(LicenseServer argLicenseServer) 
	{
		LOG.info(
				"sendHeartBeat",
				MESSAGES.getFormattedMessage(
						"Sending.HeartBeat.for.License.Server",
						argLicenseServer));
		
		HttpClient client = new HttpClient(m_proxy, m_hearBeatTimeOut);
		boolean isSuccess = false;
		boolean isActive = false;
		RequestImpl request = new RequestImpl();
		// Only the default client properties are sent, with HEARTBEAT as the sub-action.
		request.setRequestProperties(new Properties[] {new ClientProperties().getDefaultClientProperties()});
		request.setSubAction(Request.Action.HEARTBEAT.name());
		ClientRequestImpl clientRequestImpl = new ClientRequestImpl();
		request.setClientRequest(clientRequestImpl);
		HeartBeatRequest heartBeatRequest = new HeartBeatRequestImpl();
		clientRequestImpl.setHeartBeatRequest(heartBeatRequest);
		Response response = null;
		// Runs before the request is turned into XML, so listeners can still change what is sent.
		// An exception from a listener skips the post and the secondaries, and run swallows it.
		notifyBeforeHeartBeat(request);
		ObjectToXmlMapping otxm = new ObjectToXmlMapping(request, Request.class);
		try 
		{
			Document document = otxm.getDocument();
			URL url = getHeartBeatURL(argLicenseServer);
			HttpResponse httpResponse = client.executePostMethod(url, document);
			Document responseDocument = httpResponse.getDocument();
			XmlToObjectProxy xmlToObject = new XmlToObjectProxy(
					responseDocument, Response.class);
			response = (Response) xmlToObject.getImplementationObject();
			// Set as soon as a reply maps to a Response; the branch below then settles the final
			// status.
			m_licenseServer.setStatus(AutopassServer.Status.ACTIVE);

			// Response code 577 means the license server is inactive
			if (response.getResponseCode() == 577) 
			{
		    	m_licenseServer.setStatus(AutopassServer.Status.INACTIVE);
			} 
			else 
			{
		    	m_licenseServer.setStatus(AutopassServer.Status.ACTIVE);
				isActive = true;
			}
			// A missing or blank version leaves the server's previous version in place.
			String versionStr = response.getVersion();
			if (versionStr != null && versionStr.trim().length() > 0) {
				Version version = new Version(versionStr.trim());
				m_licenseServer.setVersion(version);
			}
			// Success means a reply was read, even one with code 577, so lastActiveTime marks the
			// last reply rather than the last active status.
			isSuccess = true;
		} 
		catch (ParserConfigurationException e) 
		{
			m_licenseServer.setStatus(AutopassServer.Status.UNKNOWN);
			LOG.info("HeartBeat.sendHeartBeat()", e.toString());
		} 
		catch (IOException e) 
		{
			// An I/O failure, such as a refused connection or a timeout, marks the server DOWN;
			// every other failure marks it UNKNOWN.
			LOG.info("HeartBeat.sendHeartBeat()", e.toString());
    		m_licenseServer.setStatus(AutopassServer.Status.DOWN);
		} 
		catch (Exception argThrowable) 
		{
			m_licenseServer.setStatus(AutopassServer.Status.UNKNOWN);
			LOG.info("HeartBeat.sendHeartBeat()", argThrowable.toString());
		} 
		catch(Throwable e)
		{
			m_licenseServer.setStatus(AutopassServer.Status.UNKNOWN);
			LOG.info("HeartBeat.sendHeartBeat()", e.toString());
		}
		finally 
		{
			// The poll time is stamped on every attempt and the last-active time only on success,
			// both from this single clock reading.
			long time = System.currentTimeMillis();			
			m_licenseServer.setLastPollTime(time);
			if (isSuccess) 
			{
				m_licenseServer.setLastActiveTime(time);
			}
			LOG.info(
					"sendHeartBeat",
					MESSAGES.getFormattedMessage(
							"Result.of.HeartBeat.for.License.Server.argLicenseServer.isSuccess",
							argLicenseServer, isSuccess));
			try
			{
				// Listeners get null when no reply was parsed. Their exceptions are dropped so
				// they cannot replace the result returned below.
				notifyAfterHeartBeat(response);
			}
			catch(Exception e)
			{
				//Do nothing
			}
		}
		return isActive;
	}

	/**
	 * Listeners are called in list order on the polling thread; an exception from one skips the
	 * rest.
	 */
	private void notifyBeforeHeartBeat(Request argRequest) 
	{
		if (m_heartBeatListenersList != null && !m_heartBeatListenersList.isEmpty()) 
		{
			for (HeartBeatListener heartBeatListener: m_heartBeatListenersList) 
			{
				heartBeatListener.beforeHeartBeat(this, argRequest);
			}
		}
	}

	private void notifyAfterHeartBeat(Response argResponse)
	{
		if (m_heartBeatListenersList != null && !m_heartBeatListenersList.isEmpty()) 
		{
			for (HeartBeatListener heartBeatListener: m_heartBeatListenersList) 
			{
				heartBeatListener.afterHeartBeat(this, argResponse);
			}
		}
	}

	public URL getHeartBeatURL() throws MalformedURLException 
	{
		return m_licenseServer.getURL();
	}
	
	public URL getHeartBeatURL(LicenseServer argLicenseServer) throws MalformedURLException 
	{
		// Posts go to the server's own URL as given by getURL.
		return argLicenseServer.getURL();
	}

	public long getLastHeartBeatTime() 
	{
		return m_lastHeartBeatTime;
	}

	public void setLastHeartBeatTime(long argLastHeartBeatTime) 
	{
		this.m_lastHeartBeatTime = argLastHeartBeatTime;
	}

	public Proxy getProxy() 
	{
		return m_proxy;
	}

	public void setProxy(Proxy m_proxy) 
	{
		this.m_proxy = m_proxy;
	}
	
	public void setHearttBeatListener(List<HeartBeatListener> argHeartBeatListenerList) 
	{
		this.m_heartBeatListenersList = argHeartBeatListenerList;
	}
	
	public List<HeartBeatListener> getHeartBeatListeners() 
	{
		return this.m_heartBeatListenersList;
	}
	
	public boolean equals(Object argObject) 
	{
		boolean isEqual = false;
		if (argObject instanceof HeartBeat) 
		{
			HeartBeat hb = (HeartBeat) argObject;
			// Equality depends only on the license servers, so two heartbeats with different
			// proxies but equal servers are equal.
			isEqual = hb.getLicenseServer().equals(getLicenseServer());
		}
		return isEqual;
	}
	
	public String toString() 
	{
		return m_licenseServer.toString();
	}
}
