package com.hp.autopassj.common.axa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.xml.XMLUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class WireRoundTripTest {

	private static FeatureData feature(int argId, String argVersion) {
		FeatureData featureData = new FeatureDataImpl();
		featureData.setFeatureID(argId);
		featureData.setFeatureVersion(argVersion);
		featureData.setCapacity(2);
		return featureData;
	}

	@Test
	public void checkOutRequestSurvivesXmlRoundTrip() throws Exception {
		Groups groups = new GroupsImpl();
		groups.setFeatures(Arrays.asList(feature(7210, "1.0"), feature(7211, "2.0")));
		CheckOutRequest checkOut = new CheckOutRequestImpl();
		checkOut.setGroups(Collections.singletonList(groups));
		checkOut.setRequestTime(1234567890123L);
		ClientRequestImpl clientRequest = new ClientRequestImpl();
		clientRequest.setCheckOutRequest(checkOut);
		Request request = new RequestImpl();
		request.setAction(Request.Action.CHECK_OUT.toString());
		request.setRequestProperties(new Properties[] { new PropertiesImpl(
				new Properties.Property[] { new PropertyImpl("client.hostname", new String[] { "a<b&c" }) }) });
		request.setClientRequest(clientRequest);

		byte[] wire = XMLUtils.getDocumentAsStream(new ObjectToXmlMapping(request, Request.class).getDocument())
				.readAllBytes();
		Request read = (Request) new XmlToObjectProxy(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(wire)), Request.class).getImplementationObject();

		assertEquals("CHECK_OUT", read.getAction());
		assertEquals(null, read.getSubAction());
		Properties.Property property = read.getRequestProperties()[0].getProperty()[0];
		assertEquals("client.hostname", property.getName());
		assertArrayEquals(new String[] { "a<b&c" }, property.getValue());
		CheckOutRequest readCheckOut = read.getClientRequest().getCheckOutRequest();
		assertEquals(1234567890123L, readCheckOut.getRequestTime());
		List<FeatureData> features = readCheckOut.getGroups().get(0).getFeatures();
		assertEquals(2, features.size());
		assertEquals(7211, features.get(1).getFeatureID());
		assertEquals("2.0", features.get(1).getFeatureVersion());
		assertEquals(2, features.get(0).getCapacity());
	}
}
