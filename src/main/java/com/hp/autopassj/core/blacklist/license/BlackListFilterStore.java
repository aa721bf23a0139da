/*
 * Keeps one black list filter per product definition path for one autopass group, and creates and
 * registers each filter with a license notification the first time it is asked for.
 * getBlackListFilter looks in the map and, only on a miss, calls createBlackListFilter, which
 * builds a text file filter and registers it as a listener. The notification handed to the last
 * getBlackListFilter call is the one that removeBlacklistListener unregisters from. The filters
 * read this store's map to decide whether their filtering still applies.
 */
package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.LicenseFactory;
import com.hp.autopassj.core.license.LicenseNotification;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class BlackListFilterStore {
    /**
     * Keyed by product definition path. A filter strips licenses only while its group's configured
     * PD file is still a key here.
     */
    private Map<String, BlackListFilter> blackListListenerMap = new HashMap<String, BlackListFilter>();

    private static final Logger LOG;
    private static final String CLASS = BlackListFilterStore.class.getName();
    private static final Package PACKAGE = BlackListFilterStore.class.getPackage();
    /**
     * Null until the first getBlackListFilter call, and null again after clearAll.
     */
    private LicenseNotification m_licenseNotification;
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private String m_autopassGroup;

    static {
        LOG = Logger.getLogger(CLASS);
    }

    public BlackListFilterStore(String argAutopassGroup) {
        m_autopassGroup=argAutopassGroup;
    }

    /**
     * Drops cached filters and unregisters them from the license notification, whose listener list
     * is shared by all groups: a filter left there would filter (and fail on) the licenses of a
     * group started after this one exited.
     */
    public void clearAll() {
        m_licenseNotification = null;
        LicenseFactory.observers.removeAll(blackListListenerMap.values());
        blackListListenerMap.clear();
    }

    public BlackListFilter getBlackListFilter(LicenseNotification licenseFactory,
                                              String argProductDefinitionPath, BlackListSignCallBack argBlackListSign) {

        BlackListFilter blackList = blackListListenerMap.get(argProductDefinitionPath);
        // Recorded on every call, hit or miss, so a later removal goes to the last notification
        // passed in.
        m_licenseNotification = licenseFactory;
        if (blackList == null) {
            blackList = createBlackListFilter(licenseFactory, argProductDefinitionPath, argBlackListSign);
            blackListListenerMap.put(argProductDefinitionPath, blackList);
        }
        return blackList;
    }

    public BlackListFilter createBlackListFilter(LicenseNotification licenseFactory, String argProductDefinitionPath,
                                                 BlackListSignCallBack argBlackListSign) {
        BlackListFilter blackList = null;
        // Its constructor reads the black list file right away, so any signature mismatch is
        // reported during this call.
        blackList= new BlackListLicenseTextFileFilter(argProductDefinitionPath, argBlackListSign,m_autopassGroup);
        licenseFactory.registerListener(blackList);
        blackListListenerMap.put(argProductDefinitionPath, blackList);
        return blackList;
    }

    public void removeBlacklistListener(String argPdFile) {
        if (argPdFile != null) {
            if (m_licenseNotification != null) {
                // After clearAll no notification is held, so only the map entry below is dropped.
                m_licenseNotification.removeListener(blackListListenerMap.get(argPdFile));
            }
            blackListListenerMap.remove(argPdFile);
        }
    }

    protected Map<String, BlackListFilter> getBlackListListenerMap() {
        return blackListListenerMap;
    }
}
