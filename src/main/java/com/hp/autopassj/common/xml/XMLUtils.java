package com.hp.autopassj.common.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes DOM documents as XML.
 */
public final class XMLUtils {
	private XMLUtils() {
	}

	/**
	 * Returns the document's XML as a stream that supports reset().
	 */
	public static InputStream getDocumentAsStream(Document argDocument)
			throws ParserConfigurationException, TransformerException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeDocument(argDocument, out);
		// A byte array stream supports mark and reset, so the XML can be read again.
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Writes the document's XML (UTF-8) to the stream.
	 */
	public static void writeDocument(Document argDocument, OutputStream argOut)
			throws ParserConfigurationException, TransformerException {
		// Default transformer output: UTF-8 with an XML declaration.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(argDocument),
				new StreamResult(argOut));
	}
}
