/*
 * Runs demo API 40 for code 7014 and API 42 for the whole catalogue in a fresh session, checking
 * the printed code and message pairs.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Error catalogue (APIs 40 and 42): a code with its standard message, and the whole catalogue.
 */
public class ErrorCatalogueTest {

    @Test
    public void printsTheStandardMessages() throws Exception {
        try (DemoSession s = new DemoSession()) {
            String out = s.run("-r 40 7014");
            // The expected text includes the newlines, so a changed print layout fails as well as
            // a changed message.
            assertTrue(out, out.contains("Error Code : 7014\nError Message : The secret key is not valid.\n"));

            out = s.run("-r 42");
            assertTrue(out, out.contains("Error Code : 1010\nError Message : The license password is not valid.\n"));
            assertTrue(out, out.contains("Error Code : 5997\nError Message : No license found.\n"));
        }
    }
}
