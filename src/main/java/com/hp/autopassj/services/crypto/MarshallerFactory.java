package com.hp.autopassj.services.crypto;

import com.hp.autopassj.core.hplicense.HPLicenseType;
import com.hp.autopassj.core.hplicense.LicenseList;
import com.hp.autopassj.core.hplicense.RawLicenseType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * JAXB marshallers for the license XML types. A new marshaller is returned on each call, since
 * marshallers are not thread-safe; single licenses are written without an XML declaration.
 */
public final class MarshallerFactory {

	/**
	 * Guarded by the class lock in getContext and built on first use.
	 */
	private static JAXBContext s_context;

	private MarshallerFactory() {
	}

	/**
	 * @return the JAXB context of {@link LicenseList}, {@link HPLicenseType} and {@link RawLicenseType}
	 */
	static synchronized JAXBContext getContext() {
		if (s_context == null) {
			try {
				s_context = JAXBContext.newInstance(LicenseList.class, HPLicenseType.class, RawLicenseType.class);
			}
			catch (JAXBException argException) {
				// s_context stays null on failure, so the next call tries again.
				throw new IllegalStateException(argException);
			}
		}
		return s_context;
	}

	private static Marshaller create(boolean argFragment) {
		try {
			Marshaller marshaller = getContext().createMarshaller();
			// Single licenses are fragments: no XML declaration and no indentation. The list
			// document gets a declaration and indented output.
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, argFragment);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, !argFragment);
			return marshaller;
		}
		catch (JAXBException argException) {
			throw new IllegalStateException(argException);
		}
	}

	/** @return a marshaller for a single &lt;HPLicense&gt; */
	public static Marshaller getHPLicenseMarshaller() {
		return create(true);
	}

	/** @return a marshaller for a single &lt;RawLicense&gt; */
	public static Marshaller getRawLicenseMarshaller() {
		return create(true);
	}

	/** @return a marshaller for a &lt;LicenseList&gt; document */
	public static Marshaller getLicenseListMarshaller() {
		return create(false);
	}
}
