/*
 * Keeps raw commuter license strings as License elements under a CommuterLicenses root in one XML
 * file. Each reading or changing method takes the static lock, loads the whole file into a DOM
 * through read(), scans the entries, and writes the whole document back through write() when it
 * changes something. Staleness is judged only by the file's last-modified time: a caller keeps the
 * value from getCurrentAccessTime and later hands it to isDirty. A missing or zero-length file
 * reads as an empty root.
 */
package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The default commuter data source: an XML file (<code>autopassj.commuter.license.file</code>)
 * holding one entry per raw commuter license. An empty or missing file holds no license.
 *
 * <pre>
 * {@code
 * <CommuterLicenses>
 * 	<License description="desc" uniqueId="desc:1">raw license</License>
 * </CommuterLicenses>
 * }
 * </pre>
 */
public class CommuterTextDataSource extends CommuterDataSource {

	private static final Logger LOG = Logger.getLogger(CommuterTextDataSource.class.getName());
	/**
	 * Element and attribute names of the file format; renaming one leaves the entries of existing
	 * files unmatched.
	 */
	private static final String ROOT = "CommuterLicenses";
	private static final String LICENSE = "License";
	private static final String DESCRIPTION = "description";
	private static final String UNIQUE_ID = "uniqueId";

	/** Guards every file access in this JVM. */
	private static final Object s_lock = new Object();

	private final File m_file;

	/**
	 * @param argFilePath the commuter license file
	 */
	public CommuterTextDataSource(String argFilePath) {
		m_file = new File(argFilePath);
	}

	@Override
	public boolean persist(List<String> argRawLicenses, DescriptionBean argDescriptionBean)
			throws LicenseStoreException {
		List<UniqueIdBean> uIds = argDescriptionBean.getuIds();
		// Only the first unique ID is stored. For IDs ["a:1","a:2"], every new entry gets
		// uniqueId="a:1"; a null or empty list gives no uniqueId attribute.
		String uniqueId = uIds == null || uIds.isEmpty() ? null : uIds.get(0).getuniqueId();
		// Read, append and write run under one lock so that two calls in this JVM cannot each read
		// the old file and drop the other's entries.
		synchronized (s_lock) {
			Document document = read();
			// Duplicates are not checked, so the same raw string persisted twice gives two
			// entries; an empty list still writes the file, creating it with a bare root.
			for (String raw : argRawLicenses) {
				Element entry = document.createElement(LICENSE);
				if (argDescriptionBean.getDescription() != null) {
					entry.setAttribute(DESCRIPTION, argDescriptionBean.getDescription());
				}
				if (uniqueId != null) {
					entry.setAttribute(UNIQUE_ID, uniqueId);
				}
				entry.setTextContent(raw);
				document.getDocumentElement().appendChild(entry);
			}
			write(document);
		}
		return true;
	}

	@Override
	public long getCurrentAccessTime() {
		// File.lastModified gives 0 when the file is missing or cannot be read, so "no file" has a
		// time value of its own.
		return m_file.lastModified();
	}

	@Override
	public boolean isDirty(long argLastSyncTime) {
		// Any difference counts as dirty, whether earlier or later. For example, a sync time of 0
		// taken before the file existed gives true once the file is written.
		return m_file.lastModified() != argLastSyncTime;
	}

	@Override
	public List<String> getLicenses() throws LicenseStoreException {
		List<String> licenses = new ArrayList<String>();
		synchronized (s_lock) {
			for (Element entry : entries(read())) {
				licenses.add(entry.getTextContent());
			}
		}
		return licenses;
	}

	@Override
	public List<String> getLicenses(boolean argIsDescription, String argValue) throws LicenseStoreException {
		List<String> licenses = new ArrayList<String>();
		synchronized (s_lock) {
			for (Element entry : entries(read())) {
				// attribute() gives null for an absent attribute, so a null argValue matches
				// exactly the entries that lack that attribute.
				if (Objects.equals(attribute(entry, argIsDescription ? DESCRIPTION : UNIQUE_ID), argValue)) {
					licenses.add(entry.getTextContent());
				}
			}
		}
		return licenses;
	}

	@Override
	public boolean removeLicenseSet(List<String> argRawLicenses) throws LicenseStoreException {
		synchronized (s_lock) {
			Document document = read();
			for (Element entry : entries(document)) {
				// Every entry whose text equals a listed string is removed, duplicates included;
				// the file is rewritten even when nothing matched.
				if (argRawLicenses.contains(entry.getTextContent())) {
					document.getDocumentElement().removeChild(entry);
				}
			}
			write(document);
		}
		return true;
	}

	@Override
	public boolean replace(String argOldRawLicense, String argNewRawLicense) throws LicenseStoreException {
		boolean found = false;
		synchronized (s_lock) {
			Document document = read();
			for (Element entry : entries(document)) {
				// Every matching entry is replaced, not only the first. When none match, nothing
				// is written, so the modification time and isDirty stay as they were.
				if (entry.getTextContent().equals(argOldRawLicense)) {
					entry.setTextContent(argNewRawLicense);
					found = true;
				}
			}
			if (found) {
				write(document);
			}
		}
		return found;
	}

	@Override
	public List<String> getAllCheckedOutDetails(boolean argDescriptionsOnly, String argDescription)
			throws LicenseStoreException {
		// The set drops repeated values but keeps the order in which entries first give them.
		Set<String> details = new LinkedHashSet<String>();
		synchronized (s_lock) {
			for (Element entry : entries(read())) {
				// For entries (d1,u1), (d1,u2) and (d2,u3), descriptions-only yields [d1,d2] and
				// description "d1" yields [u1,u2]. An entry lacking the wanted attribute gives
				// null and is skipped.
				String detail = argDescriptionsOnly ? attribute(entry, DESCRIPTION)
						: Objects.equals(attribute(entry, DESCRIPTION), argDescription) ? attribute(entry, UNIQUE_ID)
								: null;
				if (detail != null) {
					details.add(detail);
				}
			}
		}
		return new ArrayList<String>(details);
	}

	private Document read() throws LicenseStoreException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// length() is 0 both for a missing and for an empty file, so either case starts a new
			// document holding only the root instead of failing in the parser.
			if (m_file.length() > 0) {
				return builder.parse(m_file);
			}
			Document document = builder.newDocument();
			document.appendChild(document.createElement(ROOT));
			return document;
		} catch (Exception argException) {
			LOG.error("read", m_file.getPath(), argException);
			throw new LicenseStoreException("Cannot read the commuter license file " + m_file.getPath() + ": "
					+ argException);
		}
	}

	private void write(Document argDocument) throws LicenseStoreException {
		// FileOutputStream truncates the file before the transform writes, and try-with-resources
		// closes the stream on failure too.
		try (OutputStream out = new FileOutputStream(m_file)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(argDocument),
					new StreamResult(out));
		} catch (Exception argException) {
			LOG.error("write", m_file.getPath(), argException);
			throw new LicenseStoreException("Cannot write the commuter license file " + m_file.getPath() + ": "
					+ argException);
		}
	}

	/**
	 * The NodeList from getElementsByTagName is live; copying it gives callers a fixed list they
	 * can remove or rewrite entries from while iterating.
	 */
	private static List<Element> entries(Document argDocument) {
		List<Element> entries = new ArrayList<Element>();
		NodeList nodes = argDocument.getDocumentElement().getElementsByTagName(LICENSE);
		for (int i = 0; i < nodes.getLength(); i++) {
			entries.add((Element) nodes.item(i));
		}
		return entries;
	}

	private static String attribute(Element argEntry, String argName) {
		// DOM getAttribute returns "" for an absent attribute, so hasAttribute keeps absent (null)
		// apart from present but empty.
		return argEntry.hasAttribute(argName) ? argEntry.getAttribute(argName) : null;
	}
}
