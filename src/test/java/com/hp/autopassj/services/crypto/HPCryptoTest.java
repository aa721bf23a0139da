/*
 * Exercises the static license decryption entry points with inputs that must be refused: a plain
 * key line, a RawLicense wrapper, an HPLicense document and free text. It also round-trips a local
 * store value in CLOCKTAMPERING mode. Keys added through addSecretkey are static state, so cleanUP
 * runs after every test to keep the tests independent.
 */
package com.hp.autopassj.services.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

public class HPCryptoTest {

	/** Well-formed fields with a signature that no key produced. */
	private static final String LINE = "licenseID=L-1 productInfo="
			+ Base64.getEncoder().encodeToString("1000:1.0".getBytes(StandardCharsets.UTF_8))
			+ " capacity=5 expiration=FOREVER lock[type=ipAddress]=*.*.*.* signature="
			+ Base64.getEncoder().encodeToString("not a signature".getBytes(StandardCharsets.UTF_8));

	@After
	public void forgetKeys() {
		HPCrypto.cleanUP();
	}

	@Test(expected = CryptoException.class)
	public void refusesPlainKeyLineWithoutRegisteredKey() throws Exception {
		// No key is added in this test, so the line cannot be verified.
		HPCrypto.decryptLicense(LINE, 2);
	}

	@Test(expected = CryptoException.class)
	public void refusesRawLicenseThatRegisteredKeyDoesNotVerify() throws Exception {
		HPCrypto.addSecretkey("configured-symmetric-key");
		// The key is registered, yet the signature field only encodes plain text, so verification
		// fails.
		HPCrypto.decryptLicense("<RawLicense type=\"OvKey4\">" + LINE + "</RawLicense>", 2);
	}

	@Test(expected = CryptoException.class)
	public void refusesUnverifiableHPLicense() throws Exception {
		// The key is passed directly with a null last argument, and the signature AAAA does not
		// verify.
		HPCrypto.decryptLicense("<HPLicense><licenseID>L-2</licenseID><productInfo>MTAwMDoxLjA=</productInfo>"
				+ "<capacity uom=\"units\">1</capacity><constraints><lockList><lock type=\"x.deviceID\">any</lock></lockList></constraints>"
				+ "<signature>AAAA</signature></HPLicense>", 0, "configured-symmetric-key", (String) null);
	}

	@Test
	public void refusesTextThatIsNoLicenseAsInvalid() throws Exception {
		try {
			HPCrypto.decryptLicense("just some text", 2);
		}
		catch (InvalidLicenseException e) {
			// Text with no license markup is refused as an invalid license with code 1010, not as
			// a crypto failure.
			assertEquals(1010, e.getAutopassJErrorDetails().getErrorCode());
			return;
		}
		// Reached only when no exception is thrown; any other exception type propagates and also
		// fails the test.
		throw new AssertionError("not refused");
	}

	@Test
	public void localStoreValueRoundTrips() throws Exception {
		String encrypted = HPCrypto.encryptString("LicenseStoreLastAccessTime", HPCrypto.EncryptionMode.CLOCKTAMPERING);
		assertNotEquals("LicenseStoreLastAccessTime", encrypted);
		// Encryption is deterministic: the same input and mode yield the same text twice.
		assertEquals(encrypted, HPCrypto.encryptString("LicenseStoreLastAccessTime", HPCrypto.EncryptionMode.CLOCKTAMPERING));
		assertEquals("LicenseStoreLastAccessTime", HPCrypto.decryptString(encrypted, HPCrypto.EncryptionMode.CLOCKTAMPERING));
	}
}
