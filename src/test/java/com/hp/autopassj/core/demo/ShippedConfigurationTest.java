package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Starts AutopassJ from the shipped configuration conf/autopassj.properties (run from the project root).
 */
public class ShippedConfigurationTest {

    /**
     * The shipped product definition reports one explicit feature per licence model and two implicit features; the library reports its version.
     */
    @Test
    public void reportsTheShippedFeatures() throws Exception {
        Path dataDir = Files.createTempDirectory("autopassj-demo");
        AutopassJ autopassJ = new AutopassJ(properties("SHIPPED_CONFIGURATION_TEST", dataDir));
        try {
            assertEquals(Set.of(1000, 1100, 1200, 1300, 1400), autopassJ.getExplicitFeaturesList().keySet());
            assertEquals(Set.of(2000, 2100), autopassJ.getImplicitFeaturesList().keySet());
            assertEquals("1.0_1", AutopassJ.getVersion());
        } finally {
            autopassJ.exit();
            delete(dataDir);
        }
    }

    /**
     * A group configured from a copy group takes the copy group's schedulers and leaves the copy group's own
     * properties as they were.
     */
    @Test
    public void copyGroupLendsItsSchedulersAndKeepsItsProperties() throws Exception {
        SecretKeyScheduler secretKeyScheduler = new SecretKeyScheduler() {
            public long getsecretKeySchedulerDelay() {
                return 3600;
            }

            public void setSecretKeySchedulerDelay(long argDelay) {
            }
        };
        Path dataDir = Files.createTempDirectory("autopassj-demo");
        AutopassJ copyGroup = new AutopassJ(properties("COPY_GROUP_TEST", dataDir), secretKeyScheduler);
        Properties props = properties("COPYING_GROUP_TEST", dataDir);
        props.setProperty("autopassj.copy.group", "COPY_GROUP_TEST");
        props.setProperty("autopassj.commuter.license.file", dataDir.resolve("CommuterLicFile.xml").toString());
        AutopassJ autopassJ = new AutopassJ(props);
        try {
            assertSame(secretKeyScheduler, ConfigurationManager.getConfiguration("COPYING_GROUP_TEST")
                    .getConfigurationManager().getSecretKeySchedulerObject());
            assertEquals("COPY_GROUP_TEST", ConfigurationManager.getConfiguration("COPY_GROUP_TEST")
                    .getAutopassJConfigData().getValue("autopassj.group"));
        } finally {
            // an exit clears process-wide state (product definitions, event queue), so only the copy group exits
            autopassJ.clearBlackListStore();
            ConfigurationManager.getGroupInformation().remove("COPYING_GROUP_TEST");
            copyGroup.exit();
            delete(dataDir);
        }
    }

    /**
     * Configuring a group again with overwrite on and no scheduler keeps the scheduler of the first configuration.
     */
    @Test
    public void secondConfigurationWithoutSchedulerKeepsTheFirst() throws Exception {
        LicenseDataSourceScheduler scheduler = new LicenseDataSourceScheduler() {
            public long getLicenseSchedulerDelay() {
                return 600;
            }

            public void setLicenseSchedulerDelay(long argDelay) {
            }

            public void handleDataSourceSchedulerException(String argLicenseFile, Exception argException) {
            }
        };
        Path dataDir = Files.createTempDirectory("autopassj-demo");
        Properties props = properties("RECONFIGURED_GROUP_TEST", dataDir);
        props.setProperty("autopassj.overwrite.group", "true");
        AutopassJ autopassJ = new AutopassJ(props, scheduler);
        try {
            // the new configuration replaces the group's bean, and with it the way to the instance's blacklist filter
            autopassJ.clearBlackListStore();
            ConfigurationManager.getConfiguration("RECONFIGURED_GROUP_TEST").getLicenseHandler()
                    .init(props, null, null, null, null);
            ConfigurationManager manager = ConfigurationManager.getConfiguration("RECONFIGURED_GROUP_TEST")
                    .getConfigurationManager();
            assertSame(scheduler, manager.getDatasourceSchedulerObject());
            assertEquals(600, manager.getLicenseStoreSchedulerDelay());
        } finally {
            autopassJ.exit();
            delete(dataDir);
        }
    }

    /** The shipped configuration in its own group and data directory, so that tests leave conf/data and each other alone. */
    private static Properties properties(String argGroup, Path argDataDir) throws Exception {
        Properties props = Utilities.getProperties("conf/autopassj.properties");
        Path licenseFile = argDataDir.resolve(argGroup + ".xml");
        Files.copy(new File(props.getProperty("autopassj.license.file")).toPath(), licenseFile);
        props.setProperty("autopassj.group", argGroup);
        props.setProperty("autopassj.data.dir", argDataDir.toString());
        props.setProperty("autopassj.license.file", licenseFile.toString());
        return props;
    }

    private static void delete(Path argDir) throws Exception {
        try (Stream<Path> files = Files.walk(argDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
