package com.hp.autopassj.common.cf.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.standin.LicenseServerStandIn;

import java.util.Collections;

import org.junit.Test;

public class HttpClientTest {

	/**
	 * A check-out written by the wire classes and sent zipped and encrypted comes back as the
	 * stand-in's refusal of the requested feature.
	 */
	@Test
	public void checkOutIsRefusedForTheRequestedFeature() throws Exception {
		LicenseServerStandIn standIn = new LicenseServerStandIn(0);
		standIn.start();
		try {
			FeatureDataImpl feature = new FeatureDataImpl();
			feature.setFeatureID(7210);
			feature.setFeatureVersion("1.0");
			GroupsImpl group = new GroupsImpl();
			group.setFeatures(Collections.singletonList(feature));
			CheckOutRequestImpl checkOut = new CheckOutRequestImpl();
			checkOut.setGroups(Collections.singletonList(group));
			ClientRequestImpl clientRequest = new ClientRequestImpl();
			clientRequest.setCheckOutRequest(checkOut);
			RequestImpl request = new RequestImpl();
			request.setAction(Request.Action.CHECK_OUT.toString());
			request.setClientRequest(clientRequest);

			HttpResponse httpResponse = new HttpClient().executePostMethod(
					new LicenseServer("127.0.0.1", standIn.getPort(), "http").getURL(),
					new ObjectToXmlMapping(request, Request.class).getDocument());
			Response response = (Response) new XmlToObjectProxy(httpResponse.getDocument(), Response.class)
					.getImplementationObject();

			assertEquals(1, response.getClientResponse().size());
			ClientResponse refusal = response.getClientResponse().get(0);
			assertNotEquals(200, refusal.getClientResponseCode());
			assertEquals(7210, refusal.getFeatureID());
			assertEquals("1.0", refusal.getFeatureVersion());
			assertTrue(refusal.getErrorMessage(), refusal.getErrorMessage().contains("feature 7210 version 1.0"));
		} finally {
			standIn.stop();
		}
	}
}
