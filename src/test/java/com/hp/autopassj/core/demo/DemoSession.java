package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.AutopassJ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * Test support: a demo session, as AutopassJDemo runs it, on a copy of the shipped configuration (conf/) in a
 * temporary directory with its own product code, so that sessions leave conf/ and each other alone.
 */
public class DemoSession implements AutoCloseable {

    private static int s_count;

    /** The session's directory: autopassj.properties, demo.pd, LicFile.xml and the data directory data/. */
    public final Path dir;

    /** The product code of the session's product definition. */
    public final String productCode;

    private final AutopassJAPI api;

    /**
     * Starts a session.
     *
     * @param settings <code>key=value</code> settings added to the shipped configuration
     * @throws Exception when the configuration cannot be written or AutopassJ does not start
     */
    public DemoSession(String... settings) throws Exception {
        dir = Files.createTempDirectory("autopassj-session");
        // Together with the pid, the counter makes each session's product code unique in and
        // across JVMs, e.g. SESSION_4242_1 then SESSION_4242_2.
        productCode = "SESSION_" + ProcessHandle.current().pid() + "_" + (++s_count);
        // If conf/demo.pd lacks this exact text, replace changes nothing and sessions silently
        // share the shipped product code.
        Files.writeString(dir.resolve("demo.pd"), Files.readString(Path.of("conf/demo.pd"))
                .replace("GS:ProductCode,AUTOPASSJ_DEMO;", "GS:ProductCode," + productCode + ";"));
        Files.copy(Path.of("conf/LicFile.xml"), dir.resolve("LicFile.xml"));
        // autopassj.data.dir points here, so this directory must exist before AutopassJ starts.
        Files.createDirectory(dir.resolve("data"));
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("conf/autopassj.properties"))) {
            props.load(reader);
        }
        props.setProperty("autopassj.data.dir", dir.resolve("data").toString());
        props.setProperty("autopassj.license.file", dir.resolve("LicFile.xml").toString());
        props.setProperty("autopassj.pd.file.path", dir.resolve("demo.pd").toString());
        for (String setting : settings) {
            // A setting without '=' gives -1 here, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            int i = setting.indexOf('=');
            props.setProperty(setting.substring(0, i), setting.substring(i + 1));
        }
        Path config = dir.resolve("autopassj.properties");
        try (Writer writer = Files.newBufferedWriter(config)) {
            // AutopassJAPI is given a file path, not Properties, so the merged settings must be
            // written out first.
            props.store(writer, null);
        }
        api = new AutopassJAPI(config.toString(), null, null, null, null, null);
    }

    /**
     * Runs command lines as the demo does.
     *
     * @param lines the command lines, e.g. "-r 3"
     * @return what they print
     */
    public String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Output printed by the demo is captured for the caller. The real stream is put back in
        // finally even when a command throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            for (String line : lines) {
                AutopassJDemo.run(api, line);
            }
        } finally {
            System.setOut(out);
        }
        // The captured text is echoed to the real output so it still shows in the run's log.
        out.print(buffer);
        return buffer.toString();
    }

    /** Ends the session as API 0 does, without ending the JVM, and removes its files. */
    @Override
    public void close() throws IOException {
        AutopassJ.exitAutoPass();
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before their directories.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        File[] copies = new File("/usr/share/com.hp.autopass").listFiles((d, name) -> name.startsWith(productCode + "_"));
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // treated as no copies.
        for (File copy : copies == null ? new File[0] : copies) {
            copy.delete();
        }
    }
}
