/*
 * Sends one activation Request as XML over HTTP POST and maps the reply back to a Response. The
 * constructor serializes the request to an XML stream at once, so mapping errors surface as
 * CommunicationException before any network call; processClientRequest later posts that stream and
 * parses a 200 reply.
 */
package com.hp.autopassj.core.pa;

import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.pa.interfaces.Request;
import com.hp.autopassj.common.pa.interfaces.Response;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.exception.AutopassJException;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

public class RequestResponseHandler {

	private URL m_url = null;
	private String m_contentType = null;
	private InputStream m_inputStream = null;
	private Request m_request = null;

	public RequestResponseHandler(Request argRequest)
			throws CommunicationException, AutopassJException {
		m_request = argRequest;
		initCommunication();
	}

	private void initCommunication() throws CommunicationException {
		m_contentType = getContentType();
		m_inputStream = getInputStream();
	}

	private String getContentType() {
		return "text/xml";
	}

	/**
	 * Parser configuration and transform failures are both rethrown as CommunicationException,
	 * each with a fixed message.
	 */
	private InputStream getInputStream() throws CommunicationException {
		InputStream inputStream = null;
		try {
			ObjectToXmlMapping otxm = new ObjectToXmlMapping(m_request,
					Request.class);
			Document document = otxm.getDocument();
			inputStream = XMLUtils.getDocumentAsStream(document);
			return inputStream;
		} catch (ParserConfigurationException parserConfigurationException) {
			throw new CommunicationException("Request tampered");
		} catch (TransformerException transformerException) {
			throw new CommunicationException("Request XML error");
		}
	}

	public Response processClientRequest() {
		HttpResponse httpResponse = null;
		Response response = null;
		try {
			URL url = new URL("http://localhost:8080/pa/cs/clientrequest");	
			m_url = url;
			HttpClient httpClient = new HttpClient();
			// Rewinds the stream before posting so a repeat call sends the request from its start;
			// a stream that cannot reset throws, which the catch below turns into a null result.
			m_inputStream.reset();
			httpResponse = httpClient.executePostMethod(m_url, m_contentType,
					m_inputStream);
			int statusCode = httpResponse.getStatusCode();
			// Only HTTP 200 produces a Response; any other status or any exception leaves the
			// result null, which callers must handle.
			if (statusCode == 200) {
				response = getResponse(httpResponse);
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Builds an object for the Response interface from the reply document; the cast relies on
	 * getImplementationObject returning that type.
	 */
	private Response getResponse(HttpResponse argHttpResponse) {
		Document document = argHttpResponse.getDocument();
		XmlToObjectProxy xmlToObjectProxy = new XmlToObjectProxy(document,
				Response.class);
		return (Response) xmlToObjectProxy
				.getImplementationObject();
	}

}
