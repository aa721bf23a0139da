package com.hp.autopassj.common.cloud;

import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud this client runs on, read from the cloud's instance metadata service: a GET of
 * {@code <metadata url><id>} answers the lines of the metadata item {@code id}. Answers are kept
 * until {@link CloudFactory#getCloud(boolean)} forces a refresh.
 */
public class Cloud {

	/**
	 * Kinds of cloud.
	 */
	public enum CloudType {
		AMAZON
	}

	private static final int TIME_OUT = 5000;

	private static final Logger LOG = Logger.getLogger(Cloud.class.getName());

	private final CloudType m_cloudType;

	private final String m_metadataURL;

	private final Map<String, List<String>> m_metadata = new ConcurrentHashMap<String, List<String>>();

	Cloud(CloudType argCloudType, String argMetadataURL) {
		m_cloudType = argCloudType;
		// The slash is added once here so the item id can be appended directly.
		m_metadataURL = argMetadataURL.endsWith("/") ? argMetadataURL : argMetadataURL + "/";
	}

	public CloudType getCloudType() {
		return m_cloudType;
	}

	/**
	 * Returns the private and public IPv4 addresses of this machine in the cloud.
	 */
	public List<String> getMachineIPAddress() {
		// The private address comes first, then the public one. Either may be missing, so the list
		// may be empty.
		List<String> addresses = new ArrayList<String>(getMetaData("local-ipv4"));
		addresses.addAll(getMetaData("public-ipv4"));
		return addresses;
	}

	/**
	 * Returns the lines of the metadata item, e.g. "product-codes"; empty if the service has none
	 * or cannot be reached.
	 */
	public List<String> getMetaData(String argId) {
		List<String> values = m_metadata.get(argId);
		// On a miss, two threads may both read the same item; the last answer stored wins.
		if (values == null) {
			values = read(argId);
			// Failures are cached too, as an empty list, so the service is not asked again until
			// refresh.
			m_metadata.put(argId, values);
		}
		return values;
	}

	/**
	 * The next getMetaData of any item reads the service again.
	 */
	void refresh() {
		m_metadata.clear();
	}

	private List<String> read(String argId) {
		List<String> values = new ArrayList<String>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(m_metadataURL + argId).openConnection();
			// 5000 ms each for connect and read, so an unreachable service costs about 10 s per
			// item at most.
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			// Any status other than 200 gives an empty list.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						// Each line is trimmed and blank lines are dropped.
						if (!line.trim().isEmpty()) {
							values.add(line.trim());
						}
					}
				}
			}
		} catch (IOException argException) {
			LOG.debug("Cloud.getMetaData", m_metadataURL + argId + " " + argException);
		}
		// Unmodifiable because the cached list is shared by all callers.
		return Collections.unmodifiableList(values);
	}
}
