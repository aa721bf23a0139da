package com.hp.autopassj.services.crypto;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * JAXB unmarshallers for the license XML types; a new one on each call. Each reads any of
 * &lt;LicenseList&gt;, &lt;HPLicense&gt; and &lt;RawLicense&gt;: the caller's cast decides.
 */
public final class UnMarshallerFactory {

	private UnMarshallerFactory() {
	}

	private static Unmarshaller create() {
		try {
			// Unmarshallers are not thread-safe, so every getter hands out its own instead of
			// sharing one.
			return MarshallerFactory.getContext().createUnmarshaller();
		}
		catch (JAXBException argException) {
			// The checked JAXB failure becomes unchecked, so the getters need no throws clause,
			// and the cause is kept.
			throw new IllegalStateException(argException);
		}
	}

	/** @return an unmarshaller for &lt;HPLicense&gt; */
	public static Unmarshaller getHPLicenseUnMarshaller() {
		return create();
	}

	/** @return an unmarshaller for &lt;RawLicense&gt; */
	public static Unmarshaller getRawLicenseUnMarshaller() {
		return create();
	}

	/** @return an unmarshaller for &lt;LicenseList&gt; */
	public static Unmarshaller getLicenseListUnMarshaller() {
		return create();
	}
}
