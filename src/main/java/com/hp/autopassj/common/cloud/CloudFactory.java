package com.hp.autopassj.common.cloud;

import java.util.Properties;

/**
 * Holds the cloud the client runs on. It is set by {@link #initializeCloud(Properties)} from the
 * setting {@code com.hp.autopass.cloud.metadata.url}, the base URL of the cloud's instance metadata
 * service; until then there is no cloud and no network access is made.
 */
public final class CloudFactory {

	/** Setting with the base URL of the instance metadata service. */
	public static final String METADATA_URL = "com.hp.autopass.cloud.metadata.url";

	/**
	 * Volatile, so a cloud set by initializeCloud on one thread is seen by getCloud on others. It
	 * stays null until an initializeCloud call succeeds.
	 */
	private static volatile Cloud s_cloud;

	private CloudFactory() {
	}

	/**
	 * Finds the cloud from the settings: the metadata service must answer its instance id.
	 * @throws CloudException if no service is set or it does not answer.
	 */
	public static void initializeCloud(Properties argProperties) throws CloudException {
		String url = argProperties == null ? null : argProperties.getProperty(METADATA_URL);
		if (url == null || url.trim().isEmpty()) {
			throw new CloudException("No cloud metadata service set in " + METADATA_URL);
		}
		// The trimmed URL is kept, so surrounding spaces in the setting do no harm.
		Cloud cloud = new Cloud(Cloud.CloudType.AMAZON, url.trim());
		// An empty instance id is taken as no service. The earlier cloud, if any, is then kept.
		if (cloud.getMetaData("instance-id").isEmpty()) {
			throw new CloudException("No cloud metadata service at " + url);
		}
		// Set only after the check passes, so a failed call never replaces a working cloud.
		s_cloud = cloud;
	}

	/**
	 * Returns the cloud, or null if none was initialised.
	 */
	public static Cloud getCloud() throws CloudException {
		return s_cloud;
	}

	/**
	 * Returns the cloud, first dropping its kept metadata if argForceRefresh is true; null if none.
	 */
	public static Cloud getCloud(boolean argForceRefresh) {
		// Read once, so refresh and return act on the same instance even if another thread sets a
		// new one meanwhile.
		Cloud cloud = s_cloud;
		if (argForceRefresh && cloud != null) {
			cloud.refresh();
		}
		return cloud;
	}
}
