package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;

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
        // The path is relative, so the test must run from the project root.
        Properties props = Utilities.getProperties("conf/autopassj.properties");
        // own group and data directory, so the test leaves conf/data and other tests alone
        Path dataDir = Files.createTempDirectory("autopassj-demo");
        // The licence file is copied so the shipped file is never written to.
        Path licenseFile = Files.copy(new File(props.getProperty("autopassj.license.file")).toPath(), dataDir.resolve("LicFile.xml"));
        // Its own group, so no configuration is shared with other tests in the same JVM.
        props.setProperty("autopassj.group", "SHIPPED_CONFIGURATION_TEST");
        props.setProperty("autopassj.data.dir", dataDir.toString());
        props.setProperty("autopassj.license.file", licenseFile.toString());
        AutopassJ autopassJ = new AutopassJ(props);
        try {
            assertEquals(Set.of(1000, 1100, 1200, 1300, 1400), autopassJ.getExplicitFeaturesList().keySet());
            assertEquals(Set.of(2000, 2100), autopassJ.getImplicitFeaturesList().keySet());
            assertEquals("1.0_1", AutopassJ.getVersion());
        } finally {
            // Exit before deleting so the data directory is no longer in use.
            autopassJ.exit();
            try (Stream<Path> files = Files.walk(dataDir)) {
                // Reverse order deletes files before the directories that hold them.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
