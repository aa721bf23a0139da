package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.core.license.LicenseListener;

import java.util.List;

/**
 * Interface to be implemented by any BlacklistFilter Implementation.
 * */
public interface BlackListFilter extends LicenseListener {

    /**
     * Method returns all the black listed license keys from all the black list files.
     * @return List<String>
     */
    List<String> getAllBlackListedLicenseKeys();

    /**
     * Method checks if the blacklist is tempered or not.
     * @return boolean
     */
    boolean isBlackListTempered();
}
