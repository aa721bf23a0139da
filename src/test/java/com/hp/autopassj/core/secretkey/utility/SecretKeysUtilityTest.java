package com.hp.autopassj.core.secretkey.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.demo.DemoSession;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.crypto.HPCrypto;

import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;

/**
 * The secret key utility as its main joins it, on a copy of the shipped configuration: the shipped instant-on
 * password is no licence key, so the check refuses it before any secret key is looked at.
 */
public class SecretKeysUtilityTest {

    @Test
    public void checkOnTheShippedConfigurationGivesTheRefusal() throws Exception {
        try (DemoSession s = new DemoSession()) {
            Properties props = Utilities.getProperties(s.dir.resolve("autopassj.properties").toString());
            AutopassJ autopassJ = new AutopassJ(props);
            try {
                // check must throw; reaching fail means the password was accepted.
                new SecretKeysUtility(props, autopassJ.getAutopassGroup()).check();
                fail("the instant-on password was not refused");
            } catch (AutopassJException e) {
                // The refusal carries error code 1010 and this exact message.
                assertEquals(1010, e.getAutopassJErrorDetails().getErrorCode());
                assertEquals("The license password is not valid.", e.getAutopassJErrorDetails().getErrorMessage());
            }
        }
    }

    /** The reader the utility repairs with decrypts the values of a secret key the library wrote at an instant-on install. */
    @Test
    public void readerDecryptsTheSecretKeyTheLibraryWrote() throws Exception {
        try (DemoSession s = new DemoSession()) {
            // The key is written through the default group's store into the session's data
            // directory.
            ConfigurationManager.getConfiguration("AUTOPASS_DEFAULT_GROUP").getSecretKeyStore().createSecretKey(7, "1.0", new SecretKey());
            // The entry is looked up by the encrypted "featureID:version" of the key written
            // above.
            HashMap<String, String> read = new SecretKeyReader().readSecretKeyFile(
                    HPCrypto.encryptString("7:1.0", HPCrypto.EncryptionMode.SECRETKEY),
                    s.dir.resolve("data").resolve(SecretKeyConstants.SECRET_KEY1).toString(), Long.MAX_VALUE);
            // A fresh SecretKey is written with a used-day count that reads back as "0".
            assertEquals("0", read.get(SecretKeyConstants.m_FieldIdentifiers.get(SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD)));
        }
    }
}
