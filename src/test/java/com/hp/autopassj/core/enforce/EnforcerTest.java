package com.hp.autopassj.core.enforce;

import static org.junit.Assert.assertEquals;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EnforcerTest {

	private static License license(String raw, int featureID, long capacity, long expiry) {
		License license = new License();
		license.setRawLicense(raw);
		license.setFeatureID(featureID);
		license.setFeatureVersion("1.0");
		license.setCapacity(capacity);
		license.setExtExpiryDate(expiry);
		return license;
	}

	@Test
	public void sumsValidLicensesPerExplicitFeature() throws Exception {
		Feature feature = new Feature();
		feature.setFeatureID(1000);
		feature.setFeatureVersion("1.0");
		feature.setExplicit(true);
		ProductDefinition productDefinition = new ProductDefinition();
		productDefinition.setFeatures(Collections.singletonList(feature));
		Map<String, License> licenses = new LinkedHashMap<String, License>();
		for (License license : new License[] { license("a", 1000, 5, 3000000000L), license("b", 1000, 3, License.PERMANENT),
				license("expired", 1000, 7, 1000L), license("other feature", 2000, 9, License.PERMANENT) }) {
			licenses.put(license.getRawLicense(), license);
		}

		List<License> aggregated = new Enforcer("AUTOPASS_DEFAULT_GROUP").getAllExplicitAggregatedLicenses(productDefinition, licenses,
				new Lock(), new Date(2000000000000L));

		assertEquals(1, aggregated.size());
		License sum = aggregated.get(0);
		assertEquals(1000, sum.getFeatureID());
		assertEquals(8L, sum.getCapacityLong());
		assertEquals(License.PERMANENT, sum.getExtExpiryDate());
		assertEquals(new ArrayList<License>(Arrays.asList(licenses.get("a"), licenses.get("b"))), sum.getCapacityLicense());
		assertEquals(5L, licenses.get("a").getCapacityLong());
	}
}
