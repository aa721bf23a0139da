/*
 * Loads the black listed licenses for one product definition from an encrypted black list file,
 * and removes them from the license lists it is notified with. The constructor reads the product
 * definition's black list signature and the group's filter store, then init picks the file path,
 * compares whether the file and the signature are present, decrypts the file with that signature,
 * and fills a map keyed by license ID and a list of raw license strings. A missing signature, a
 * missing file or a decryption failure sets m_tampered, and problems are sent to the callback as
 * ErrorDetails when one is given. update then drops licenses whose ID is black listed.
 */
package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Black list filter that reads the encrypted black list file and removes
 * black listed licenses from the licenses it is notified about.
 */
public class BlackListLicenseTextFileFilter implements BlackListFilter {

    /**
     * After init an empty string here means no black list file was found.
     */
    private String blFilePath = null;
    private String blFileName = "Licbl.bl";
    private static final Logger LOG;
    private static final String CLASS = BlackListLicenseTextFileFilter.class.getName();
    private static final Package PACKAGE = BlackListLicenseTextFileFilter.class.getPackage();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private BlackListSignCallBack blCallBack = null;
    private ProductDefinition productDefObj;
    String m_pdFilePath = null;
    private String m_blackListSignature;
    /**
     * Shared across init's failure paths; a CryptoException replaces it with the exception's own
     * details.
     */
    ErrorDetails errorDetails = new ErrorDetails();
    private String message = null;
    private boolean ifFileExists = false;
    BlackListFilterStore store;
    private String m_autopassGroup;

    private ConfigurationManager m_configurationManager;

    /**
     * Keyed by license ID, which is the only thing getFilteredLicenses matches on.
     */
    Map<String, License> blackListedLicense = new HashMap<String, License>();


    protected boolean m_tampered;
    protected List<String> m_blackListedLicenseList = new ArrayList<String>();

    static {
        LOG = Logger.getLogger(CLASS);
    }

    /**
     * A product definition must exist for argPDFilePath, because getBlSign is called on it with no
     * null check. init runs last so that it sees the signature and the callback.
     */
    public BlackListLicenseTextFileFilter(String argPDFilePath, BlackListSignCallBack argCallback,String argAutopassGroup) {
        m_autopassGroup=argAutopassGroup;
        m_pdFilePath = argPDFilePath;
        ProductDefinitionStore thePDStore=ConfigurationManager.getProductDefinitionStore();
        productDefObj = thePDStore.getProductDefinition(argPDFilePath);
        m_blackListSignature = productDefObj.getBlSign();
        blCallBack = argCallback;
        store = ConfigurationManager.getConfiguration(m_autopassGroup).getBlackListFilterStore();
        init();

    }
    /**
     * Locates the black list file, checks it against the black list signature
     * and loads the black listed licenses. Reports mismatches to the callback.
     */
    private void init() {
        m_configurationManager=ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager();

        // If blacklist file is set in the autopassjconfig then first check for file path

        if (m_configurationManager.getBLLicenseFile() != null) {
            // A configured path is used only if that file exists. Otherwise the default Licbl.bl
            // in the data directory is used, e.g. data dir /opt/data gives /opt/data/Licbl.bl on
            // non-Windows platforms.
            ifFileExists = FileUtils.checkIfFileExists(m_configurationManager.getBLLicenseFile());
            if (ifFileExists) {
                blFilePath = m_configurationManager.getBLLicenseFile();
            } else{
                if (PlatformUtils.isWindows()) {
                    blFilePath = m_configurationManager.getDataDir() + "\\" + blFileName;
                } else {
                    blFilePath = m_configurationManager.getDataDir() + "/" + blFileName;
                }
            }
        }
        else {
            // blFilePath is still null here because init runs only from the constructor, so the
            // data directory default is always taken on this path.
            if (blFilePath == null || blFilePath.equals("")) {
                if (PlatformUtils.isWindows()) {
                    blFilePath = m_configurationManager.getDataDir() + "\\" + blFileName;
                } else {
                    blFilePath = m_configurationManager.getDataDir() + "/" + blFileName;
                }
            }
        }

        // The chosen path, configured or default, is checked again. A missing file turns into an
        // empty string, which the checks below read as no file.
        ifFileExists = FileUtils.checkIfFileExists(blFilePath);
        if (!ifFileExists) {
            blFilePath = "";
        }

        // The file is present but the product definition has no signature to check it against, so
        // it is reported with code 8104 and marked tampered.
        if (blFilePath != null && !blFilePath.equals("") && (m_blackListSignature == null || m_blackListSignature.equals(""))) {
            if(blCallBack != null) {
                message = MESSAGES.getMessage("exception.blfile.signature.does.not.present");
                errorDetails.setErrorCode(8104);
                errorDetails.setErrorMessage(message);
                blCallBack.onBlackListSignMismatch(errorDetails);
                LOG.info("BlackListLicenseTextFileFilter =>> init()", MESSAGES.getMessage("info.blfile.signature.does.not.present"));
            }
            m_tampered = true;
        } else if ((blFilePath == null || blFilePath.equals("")) && (m_blackListSignature != null && !m_blackListSignature.equals(""))) {
            // A signature is expected but no file was found, so the file is reported as deleted
            // with code 8103.
            if (blCallBack != null) {
                message = MESSAGES.getMessage("exception.blacklist.file.deleted");
                errorDetails.setErrorCode(8103);
                errorDetails.setErrorMessage(message);
                blCallBack.onBlackListSignMismatch(errorDetails);
                LOG.info("BlackListLicenseTextFileFilter =>> init()", MESSAGES.getMessage("info.blacklist.file.deleted"));
            }
            m_tampered = true;

        }

        // The file is decrypted only when both the file and the signature exist. If both are
        // missing, nothing is reported, m_tampered stays false and the black list stays empty.
        if ((blFilePath != null && !blFilePath.equals("")) && (m_blackListSignature != null && !m_blackListSignature.equals(""))) {
            File file = new File(blFilePath) ;
            List<License> licenseList = null;
            RandomAccessFile raLicFile;
            try {
                raLicFile = new RandomAccessFile(file, "r");
                FileInputStream blackListStream = new FileInputStream(raLicFile.getFD());
                // The group's configured crypto type picks how decryptBlackListedLicenses reads
                // the stream.
                int cryptoType = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
                licenseList = HPCrypto.decryptBlackListedLicenses(blackListStream, m_blackListSignature,cryptoType);
            } catch (CryptoException argException) {
                errorDetails = argException.getAutopassJErrorDetails();
                if (blCallBack != null) {
                    blCallBack.onBlackListSignMismatch(errorDetails);
                    LOG.info("BlackListLicenseTextFileFilter =>> init()", errorDetails.getErrorMessage());
                }
                m_tampered = true;
            } catch (FileNotFoundException argException) {
                message =MESSAGES.getMessage("exception.blacklist.file.deleted");
                errorDetails.setErrorCode(8103);
                errorDetails.setErrorMessage(message);
                if(blCallBack != null) {
                    blCallBack.onBlackListSignMismatch(errorDetails);
                    LOG.info("BlackListLicenseTextFileFilter =>> init()",MESSAGES.getMessage("info.blacklist.file.deleted"));
                }
                m_tampered = true;
            } catch (IOException argException) {
                // A read failure is reported with code 8105 but, unlike the other failures, leaves
                // m_tampered unchanged.
                message =MESSAGES.getMessage("exception.unable.to.read.blacklist.file");
                errorDetails.setErrorCode(8105);
                errorDetails.setErrorMessage(message);
                LOG.info("BlackListLicenseTextFileFilter =>> readBlFile()",MESSAGES.getMessage("info.unable.to.read.blacklist.file"));
                if (blCallBack != null) {
                    blCallBack.onBlackListSignMismatch(errorDetails);
                }
            }

            // Any exception above leaves licenseList null, so nothing is black listed. If an ID
            // appears twice, the map keeps the last License for it while the raw list keeps both
            // entries.
            if (licenseList !=null && licenseList.size()>0) {
                for (License current :licenseList) {
                    blackListedLicense.put(current.getLicenseID(),current);
                    m_blackListedLicenseList.add(current.getRawLicense());
                }
            }

        }



    }




    @Override
    public List<License> update(List<License> license, List<String> notAddedLicenses) {
        // The list passed in is changed in place and also returned.
        List<License> validLicenses = getFilteredLicenses(license);
        if (notAddedLicenses != null) {
            // Every loaded raw black listed license is appended on each call, whether or not it
            // was in the input. Repeated calls add the same strings again, and a null
            // notAddedLicenses is skipped.
            for (String notAddedLicString :m_blackListedLicenseList) {
                notAddedLicenses.add(notAddedLicString);
            }
        }
        return validLicenses;
    }

    private List<License> getFilteredLicenses(List<License> lics) {
        m_configurationManager=ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager();
        List<License> blackListed = new ArrayList<>();
        // Licenses are filtered only while the group's current PD file still has a store entry and
        // at least one license was loaded; otherwise lics comes back untouched. For example, with
        // IDs A, B, C in and A black listed, the result is B, C. Matches are gathered first and
        // removed afterwards, so the list is not changed while it is being looped over.
        if((store.getBlackListListenerMap().containsKey(m_configurationManager.getPdFile())) && blackListedLicense.size()>0){
            for (License license :lics) {
                boolean bool = blackListedLicense.containsKey(license.getLicenseID());
                if (bool) {
                    blackListed.add(license);
                }
            }
            lics.removeAll(blackListed);

        }
        return lics;
    }

    @Override
    public List<String> getAllBlackListedLicenseKeys() {
        // Returns the internal list itself, so changes the caller makes to it also change what
        // update appends.
        return m_blackListedLicenseList;
    }

    @Override
    public boolean isBlackListTempered() {
        // Set only in init and never cleared afterwards.
        return m_tampered;
    }
}
