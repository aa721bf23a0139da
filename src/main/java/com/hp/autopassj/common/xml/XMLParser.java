package com.hp.autopassj.common.xml;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses an XML text or file and gives its root name and root children, for example the
 * licenses of a license list.
 */
public class XMLParser {
	private Document m_document;

	/**
	 * Parses the XML text; throws when it is not XML.
	 */
	public void loadXML(String argXml) throws Exception {
		// Replaces any earlier document; when parsing throws, the earlier one stays.
		m_document = newFactory().newDocumentBuilder().parse(new InputSource(new StringReader(argXml)));
	}

	/**
	 * Parses the XML file; throws when it is not XML.
	 */
	public void loadXML(File argFile) throws Exception {
		m_document = newFactory().newDocumentBuilder().parse(argFile);
	}

	/**
	 * True when the root element has the given name.
	 */
	public boolean isRootName(String argName) {
		if (m_document == null) {
			return false;
		}
		Element root = m_document.getDocumentElement();
		// Namespace-aware parsing sets local names, so "ns:licenses" matches "licenses";
		// getNodeName covers elements without a local name.
		String name = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
		return name.equals(argName);
	}

	/**
	 * Returns each element child of the root as its own XML text.
	 */
	public List<String> getRootChildren() {
		List<String> children = new ArrayList<String>();
		if (m_document == null) {
			return children;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Each child is written as a fragment without the XML declaration.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Node child = m_document.getDocumentElement().getFirstChild(); child != null; child = child
					.getNextSibling()) {
				// Text, comment and whitespace nodes between the elements are skipped.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					StringWriter writer = new StringWriter();
					transformer.transform(new DOMSource(child), new StreamResult(writer));
					children.add(writer.toString());
				}
			}
		} catch (Exception e) {
			// A child that cannot be written back ends the list there.
		}
		return children;
	}

	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			// Rejecting any DOCTYPE stops entity expansion and loading of external entities from
			// the parsed input.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// A parser without this feature fails here instead of parsing with DOCTYPE allowed.
			throw new IllegalStateException(e);
		}
		return factory;
	}
}
