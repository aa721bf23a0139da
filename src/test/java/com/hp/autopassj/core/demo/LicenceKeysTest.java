package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Install and refusal (APIs 10, 21, 25, 1103, 1104): a made-up key is refused by the check with its code and
 * message, and the demo prints the counts.
 */
public class LicenceKeysTest {

    private static final String MADE_UP_KEY = "MADE-UP KEY NOT-A-LICENCE";

    @Test
    public void madeUpKeysAreRefused() throws Exception {
        try (DemoSession s = new DemoSession()) {
            // One key per line, hence the trailing newline.
            Path file = Files.writeString(s.dir.resolve("keys.txt"), MADE_UP_KEY + "\n");

            // Both counts are 0, with and without the trailing 1; the product context line is
            // printed between them.
            String out = s.run("-r 10 " + file, "-r 10 " + file + " 1");
            assertTrue(out, out.contains("Licenses installed: 0\nCurrent product context: " + s.dir.resolve("demo.pd") + "\nLicenses installed: 0"));

            out = s.run("-r 21 " + file);
            assertTrue(out, out.contains(MADE_UP_KEY + "\nThe license password is not valid.\n"));

            // a key line in double quotes reaches the check whole: its fields are read, no key verifies it
            out = s.run("-r 25 \"licenseID=MADE-UP productInfo=MTAwMDoxLjA= signature=AAAA\"");
            // 1012 is the answer when the fields are read but no key verifies them.
            assertTrue(out, out.contains("Error code       : 1012"));

            // the shipped product definition's instant-on password is no licence key
            out = s.run("-r 1103", "-r 1104 1000 1.0");
            assertTrue(out, out.contains("No license found."));
            assertTrue(out, out.contains("Error code       : 8209\nError message    : The feature ID or feature version is not valid."));
        }
    }
}
