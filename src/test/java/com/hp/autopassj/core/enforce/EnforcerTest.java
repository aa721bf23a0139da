/*
 * Checks two things. First, how the enforcer adds up licences for each explicit feature. Second,
 * how an implicit feature is enabled through a chain of rules. The first test calls Enforcer
 * directly with licences built in memory and a product definition that has one feature. The second
 * test copies the header of the demo definition and appends its own features and rules. It then
 * builds an AutopassJ instance over that file, with seat licences stored in memory, and asks it
 * for the implicit feature.
 */
package com.hp.autopassj.core.enforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.demo.DemoSession;
import com.hp.autopassj.core.demo.StoredLicences;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class EnforcerTest {

	/**
	 * Builds a bare licence holding only its raw string, feature, version 1.0, capacity and
	 * expiry; the raw string is also its key in the map below.
	 */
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
		// At the check date of 2000000000000 ms (2000000000 s): a (expiry 3000000000 s) and the
		// permanent b are valid; expired (1000 s) is not; other feature belongs to 2000, which the
		// definition lacks.
		for (License license : new License[] { license("a", 1000, 5, 3000000000L), license("b", 1000, 3, License.PERMANENT),
				license("expired", 1000, 7, 1000L), license("other feature", 2000, 9, License.PERMANENT) }) {
			licenses.put(license.getRawLicense(), license);
		}

		List<License> aggregated = new Enforcer("AUTOPASS_DEFAULT_GROUP").getAllExplicitAggregatedLicenses(productDefinition, licenses,
				new Lock(), new Date(2000000000000L));

		assertEquals(1, aggregated.size());
		License sum = aggregated.get(0);
		assertEquals(1000, sum.getFeatureID());
		// 5 from a plus 3 from b gives 8; the expired 7 and the 9 of feature 2000 are left out.
		assertEquals(8L, sum.getCapacityLong());
		// With b permanent, the aggregate is expected to be permanent as well.
		assertEquals(License.PERMANENT, sum.getExtExpiryDate());
		assertEquals(new ArrayList<License>(Arrays.asList(licenses.get("a"), licenses.get("b"))), sum.getCapacityLicense());
		// a still holds 5 while the sum holds 8, so the sum is a separate licence and its sources
		// are left unchanged.
		assertEquals(5L, licenses.get("a").getCapacityLong());
	}

	/** [2100]=[2000]+[1500] with [2000]=[1000]: the implicit feature first on the right is replaced by its enabler. */
	@Test
	public void implicitFeatureFirstInARuleIsEnabledByItsEnablerAndTheOthers() throws Exception {
		try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
			// Keeps the demo definition up to and including the newline before its first FT: line,
			// then appends four features, a rule count of 2 and the two rules.
			String header = Files.readString(s.dir.resolve("demo.pd"));
			Files.writeString(s.dir.resolve("rules.pd"), header.substring(0, header.indexOf("\nFT:") + 1)
					+ "FT:1000:1.0,E~true~true~false~true~1~0~0;\nFT:1500:1.0,X~true~true~false~true~1~0~0;\n"
					+ "FT:2000:1.0,B~false~true~false~true~1~0~0;\nFT:2100:1.0,A~false~true~false~true~1~0~0;\n"
					+ "RT:0:Count,2;\nRT:0:1,1~[2000:1.0]=[1000:1.0]~NC;\nRT:0:2,2~[2100:1.0]=[2000:1.0]+[1500:1.0]~NC;\n");
			Properties props = Utilities.getProperties(s.dir.resolve("autopassj.properties").toString());
			// Only the definition path changes, to rules.pd; every other property stays as the
			// session wrote it.
			props.setProperty("autopassj.pd.file.path", s.dir.resolve("rules.pd").toString());
			AutopassJ autopassJ = new AutopassJ(props);
			StoredLicences.add(StoredLicences.seat("SEAT-1000", 1000, 1, 0, License.PERMANENT),
					StoredLicences.seat("SEAT-1500", 1500, 1, 0, License.PERMANENT));
			Lock lock = new Lock();
			lock.putValue(Lock.IP_ADDRESS, "127.0.0.1");

			// 2000 has no licence of its own but is enabled from SEAT-1000, and SEAT-1500 supplies
			// 1500, so 2100 is expected to exist with one enabler entry.
			ProductFeature feature = autopassJ.getProductFeature(lock, 2100, "1.0", new Date());
			assertEquals(1, feature.getEnablerList().size());
			assertTrue(feature.isExist());
		}
	}
}
