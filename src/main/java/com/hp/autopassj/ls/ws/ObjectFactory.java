package com.hp.autopassj.ls.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Declares the root element of the web service answer, so that unmarshalling gives a
 * {@link JAXBElement} of {@link ProductFeature}.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace URI is empty, so only a ProductFeature element without a namespace matches
	 * this declaration.
	 */
	private static final QName PRODUCT_FEATURE = new QName("", "ProductFeature");

	/**
	 * @param argValue the content
	 * @return the ProductFeature element
	 */
	@XmlElementDecl(name = "ProductFeature")
	public JAXBElement<ProductFeature> createProductFeature(ProductFeature argValue) {
		// A null scope makes this a global element, usable as the document root.
		return new JAXBElement<ProductFeature>(PRODUCT_FEATURE, ProductFeature.class, null, argValue);
	}
}
