package com.hp.autopassj.ls.ws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The product feature answer of the license server's web service, unmarshalled as the
 * <code>ProductFeature</code> element declared in {@link ObjectFactory}. The client reads none
 * of its content; the child elements are kept as they come. (The wildcard property also makes
 * JAXB load this package's ObjectFactory when the context is built from this class alone.)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductFeature")
public class ProductFeature {

	/**
	 * With lax set, a child whose element name the context knows becomes that object; any other
	 * child stays a DOM Element.
	 */
	@XmlAnyElement(lax = true)
	private List<Object> m_content;
}
