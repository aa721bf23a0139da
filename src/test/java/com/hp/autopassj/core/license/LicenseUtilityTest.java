/*
 * Checks LicenseUtility's date and node-lock validation for licences locked to a device id. The
 * product definition has the single explicit feature 1000 and node type 4. The helpers build that
 * definition, a licence with a given start, expiry and device id, and a lock carrying a device id.
 * Each test passes these to validate, validateExpDate or validateNode.
 */
package com.hp.autopassj.core.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.license.LicenseValidationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class LicenseUtilityTest {

	private static final String GROUP = "AUTOPASS_DEFAULT_GROUP";

	private static ProductDefinition productLockedToDeviceID() {
		Feature feature = new Feature();
		feature.setFeatureID(1000);
		feature.setFeatureVersion("1.0");
		feature.setExplicit(true);
		ProductDefinition productDefinition = new ProductDefinition();
		productDefinition.setFeatures(Collections.singletonList(feature));
		productDefinition.setNodeType(Collections.singletonList("4"));
		return productDefinition;
	}

	private static License license(long start, long expiry, String deviceID) {
		License license = new License();
		license.setFeatureID(1000);
		license.setFeatureVersion("1.0");
		license.setExtStartDate(start);
		license.setExtExpiryDate(expiry);
		license.setDeviceID(deviceID);
		license.setLockedTypeList(Arrays.asList(Lock.DEVICE_ID));
		return license;
	}

	private static Lock device(String deviceID) {
		Lock lock = new Lock();
		lock.putValue(Lock.DEVICE_ID, deviceID);
		return lock;
	}

	@Test
	public void validOnlyBetweenStartAndExpiry() throws Exception {
		ProductDefinition productDefinition = productLockedToDeviceID();
		License license = license(1000000L, 2000000L, "dev-1");
		// Start and expiry are in seconds (1000000 to 2000000), while Date takes milliseconds:
		// 999999000 ms is one second before the start, 1500000000 ms is inside the range, and
		// 2000001000 ms is one second after expiry.
		assertFalse(LicenseUtility.validate(productDefinition, license, device("dev-1"), new Date(999999000L), GROUP));
		assertTrue(LicenseUtility.validate(productDefinition, license, device("dev-1"), new Date(1500000000L), GROUP));
		assertFalse(LicenseUtility.validate(productDefinition, license, device("dev-1"), new Date(2000001000L), GROUP));
		assertTrue(LicenseUtility.validateExpDate(license(0L, License.PERMANENT, "dev-1")));
	}

	@Test
	public void nodeLockMatchesOnlyTheLockedDeviceOrWildcard() throws Exception {
		ProductDefinition productDefinition = productLockedToDeviceID();
		// DEV-1 is accepted for a licence locked to dev-1, so the device comparison ignores case;
		// a licence whose device id is any accepts every device, here dev-2.
		assertTrue(LicenseUtility.validateNode(productDefinition, device("DEV-1"), license(0L, License.PERMANENT, "dev-1"), GROUP));
		assertFalse(LicenseUtility.validateNode(productDefinition, device("dev-2"), license(0L, License.PERMANENT, "dev-1"), GROUP));
		assertTrue(LicenseUtility.validateNode(productDefinition, device("dev-2"), license(0L, License.PERMANENT, "any"), GROUP));
	}

	@Test(expected = LicenseValidationException.class)
	public void deviceLockNeedsADeviceID() throws Exception {
		// A device-locked licence checked against a lock with no device id throws instead of
		// returning false.
		LicenseUtility.validateNode(productLockedToDeviceID(), new Lock(), license(0L, License.PERMANENT, "dev-1"), GROUP);
	}
}
