/*
 * Checks that CommuterTextDataSource writes licence strings, together with a description and its
 * unique ids, to a file. A second instance on the same path must read them back. That instance is
 * then queried by unique id and by description. The test also checks that replace and
 * removeLicenseSet change what it returns.
 */
package com.hp.autopassj.core.license.commuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommuterTextDataSourceTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void persistedLicensesAreReadBackByDescriptionAndUniqueId() throws Exception {
		File file = temp.newFile("CommuterLicFile.xml");
		UniqueIdBean uid = new UniqueIdBean();
		uid.setUniqueId("laptop:1");
		DescriptionBean description = new DescriptionBean();
		description.setDescription("laptop");
		description.setuIds(Collections.singletonList(uid));
		new CommuterTextDataSource(file.getPath()).persist(Arrays.asList("raw1", "raw2"), description);

		CommuterDataSource reread = new CommuterTextDataSource(file.getPath());
		assertEquals(Arrays.asList("raw1", "raw2"), reread.getLicenses());
		// The boolean chooses the key: false looks licences up by unique id and true by
		// description; in getAllCheckedOutDetails, true with null lists all descriptions and false
		// with a description lists its unique ids.
		assertEquals(Arrays.asList("raw1", "raw2"), reread.getLicenses(false, "laptop:1"));
		assertEquals(Collections.singletonList("laptop"), reread.getAllCheckedOutDetails(true, null));
		assertEquals(Collections.singletonList("laptop:1"), reread.getAllCheckedOutDetails(false, "laptop"));
		assertTrue(reread.replace("raw2", "raw3"));
		assertTrue(reread.removeLicenseSet(Collections.singletonList("raw1")));
		// After raw2 became raw3 and raw1 was removed, only raw3 is left under the laptop
		// description.
		assertEquals(Collections.singletonList("raw3"), reread.getLicenses(true, "laptop"));
	}
}
