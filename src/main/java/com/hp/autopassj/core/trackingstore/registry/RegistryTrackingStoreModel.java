package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.util.prefs.Preferences;

/**
 * Gives the java.util.prefs node of a registry tracking store: the system node of the store's
 * package for the primary store, the user node for the secondary store.
 */
class RegistryTrackingStoreModel {

	private static final String CLASS = RegistryTrackingStoreModel.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(RegistryTrackingStoreModel.class.getPackage());

	/**
	 * Returns the preferences node of the store, in which the child node named argPath exists.
	 * 
	 * @param argStore
	 *            Constants.primaryStorePath or Constants.secondaryStorePath
	 * @param argPath
	 *            name of the child node that holds the entries
	 * @throws TrackingStoreAccessException
	 *             if the preferences cannot be reached
	 */
	Preferences getVUDTrackingStoreModel(Class<?> argStore, String argPath) throws TrackingStoreAccessException {
		try {
			// Compared by reference. Only Constants.secondaryStorePath selects the user node; any
			// other class selects the system node.
			Preferences store = (argStore == Constants.secondaryStorePath) ? Preferences.userNodeForPackage(argStore)
					: Preferences.systemNodeForPackage(argStore);
			// Creates the child node on first use and flushes so it is kept. The parent node is
			// returned, not the child.
			if (!store.nodeExists(argPath)) {
				store.node(argPath);
				store.flush();
			}
			return store;
		} catch (Exception e) {
			String message = MESSAGES.getMessage("Permission.denied.or.Accessing.registry.failed");
			LOG.error("RegistryTrackingStoreModel.getVUDTrackingStoreModel(...)", message, e);
			throw new TrackingStoreAccessException(8075, message);
		}
	}
}
