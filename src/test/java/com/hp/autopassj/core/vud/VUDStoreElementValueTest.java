/*
 * Checks that a stored element value gives back its available capacity of 5, and that changing its
 * leading character makes parsing fail with error code 8007.
 */
package com.hp.autopassj.core.vud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.autopassj.exception.core.VUDStoreElementValueException;

import org.junit.Test;

public class VUDStoreElementValueTest {

	@Test
	public void storedValueWithAlteredCapacityFailsTheSignatureCheck() throws Exception {
		String stored = new VUDStoreElementValue("LICENSE-SIGNATURE", 5, 2, 100).toString();
		assertEquals(5, new VUDStoreElementValue("LICENSE-SIGNATURE", stored).getAvailableCapacityLong());
		try {
			// Swapping the first character for 9 changes the stored text but keeps its length, so
			// the constructor must throw rather than accept it.
			new VUDStoreElementValue("LICENSE-SIGNATURE", "9" + stored.substring(1));
			fail("altered value accepted");
		} catch (VUDStoreElementValueException e) {
			assertEquals(8007, e.getAutopassJErrorDetails().getErrorCode());
		}
	}
}
