/*
 * Switches the demo session to a copy of its product definition with a different product code and
 * feature, checks that the feature list follows each switch, then runs a script file through API
 * 3663 and prints help.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Session (APIs 2 and 3663, -h): switching to a second product definition and back, and a script run line by line.
 */
public class SessionTest {

    @Test
    public void switchesProductDefinitionsAndRunsAScript() throws Exception {
        try (DemoSession s = new DemoSession()) {
            Path second = s.dir.resolve("second.pd");
            // Both replace targets must match the demo.pd text exactly; if either is missing, the
            // copy keeps feature 1000 and the assertions on 1500 fail.
            Files.writeString(second, Files.readString(s.dir.resolve("demo.pd"))
                    .replace("GS:ProductCode," + s.productCode + ";", "GS:ProductCode," + s.productCode + "_SECOND;")
                    .replace("FT:1000:1.0,Demo seat feature", "FT:1500:1.0,Second seat feature"));
            String out = s.run("-r 2 " + second, "-r 14");
            assertTrue(out, out.contains("Product context set to " + second + "\nCurrent product context: " + second));
            assertTrue(out, out.contains("1500: [1.0]") && !out.contains("1000: [1.0]"));
            out = s.run("-r 2 " + s.dir.resolve("demo.pd"), "-r 14");
            assertTrue(out, out.contains("1000: [1.0]") && !out.contains("1500: [1.0]"));

            // Each -r line of the script runs as its own API call; the checks below find the
            // output of -r 40 7014 and the help that -h prints after the script.
            Path script = Files.writeString(s.dir.resolve("script.txt"), "# a script\n-r 40 7014\n-r 11\n-r 4\n");
            out = s.run("-r 3663 " + script, "-h");
            assertTrue(out, out.contains("Error Code : 7014\nError Message : The secret key is not valid."));
            assertTrue(out, out.contains("Executing API: ui\nCurrent product context: " + s.dir.resolve("demo.pd") + "\n\nUse AutpassJUIDemo to invoke GUI."));
            assertTrue(out, out.contains("Parameters are missing."));
            assertTrue(out, out.contains("\t3663\t Run All API"));
        }
    }
}
