/*
 * Tests two startup servlets through mocked servlet configs whose real paths fall inside a
 * temporary folder. Properties.init merges init parameters with system properties and writes a
 * settings file at outPath. A fresh Properties then reads the values back through typed getters,
 * which return error or default values for bad or missing keys. FileDownloader reads that settings
 * file through inPath, asks a local HTTP server for newer web files and records the version in
 * WEB-INF/filelist.ver. The last test runs Properties.main on a properties file.
 */
package com.hs.bf.web.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupServletsTest {
    private static final String SERVER_IP = "com.hs.bf.web.serverIP";
    /**
     * Prefix of the alternative-server keys; the test appends availableCount, server0.IP and
     * server0.Port to it.
     */
    private static final String ALTERNATIVE = "com.hs.bf.web.alternative.";

    /**
     * Each test gets a fresh folder that serves as the web application's real root and is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** a servlet config whose context maps real paths into root */
    private static ServletConfig config(File root, Map<String, String> params) {
        ServletContext context = mock(ServletContext.class);
        // File(root, "/settings.properties") resolves to root/settings.properties, so each
        // getRealPath call lands inside the temporary folder.
        when(context.getRealPath(anyString())).thenAnswer(i -> new File(root, i.getArgument(0)).getPath());
        ServletConfig config = mock(ServletConfig.class);
        when(config.getServletContext()).thenReturn(context);
        // thenAnswer builds a new enumeration on every call; a single returned enumeration would
        // be empty after its first use.
        when(config.getInitParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
        // Unknown names give null, as params.get does.
        when(config.getInitParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
        return config;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void propertiesWritesTheSettingsFileAndServesIt() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("com.hs.bf.web.props.outPath", "/settings.properties");
        params.put(SERVER_IP, "localhost");
        params.put("com.hs.bf.web.serverPort", "7201");
        // Not a number: the int getter must give INT_E_VALUE, and the long getter with a default
        // must give that default.
        params.put("test.long", "12x");
        // Upper case on purpose: getBoolProperty is expected to read "TRUE" as true.
        params.put("test.bool", "TRUE");
        // Differs from the init parameter "localhost"; the assertions below expect the system
        // property to win.
        System.setProperty(SERVER_IP, "127.0.0.1");
        // Alternative servers come only from system properties here, with one server (index 0)
        // declared.
        System.setProperty(ALTERNATIVE + "availableCount", "1");
        System.setProperty(ALTERNATIVE + "server0.IP", "backup");
        System.setProperty(ALTERNATIVE + "server0.Port", "7202");
        try {
            new Properties().init(config(tmp.getRoot(), params));
        } finally {
            // Cleared in finally so a failing init leaves neither property behind for other tests.
            System.clearProperty(SERVER_IP);
            System.clearProperty(ALTERNATIVE + "availableCount");
        }
        // outPath "/settings.properties" is mapped by getRealPath to the root of the temporary
        // folder.
        String written = read(new File(tmp.getRoot(), "settings.properties"));
        assertTrue(written.contains(SERVER_IP + "=127.0.0.1"));
        assertTrue(written.contains(ALTERNATIVE + "server0.IP=backup"));
        assertTrue(written.contains(ALTERNATIVE + "server0.Port=7202"));

        // A new instance that is never initialised, yet it sees the values the earlier init
        // loaded.
        Properties settings = new Properties();
        assertEquals("127.0.0.1", settings.getProperty(SERVER_IP));
        // The init parameter "7201" is parsed to an int.
        assertEquals(7201, settings.getIntProperty("com.hs.bf.web.serverPort"));
        assertEquals(Properties.INT_E_VALUE, settings.getIntProperty("test.long"));
        assertEquals(Properties.LONG_E_VALUE, settings.getLongProperty("test.missing"));
        // "12x" fails to parse as a long, so the default 9 is returned.
        assertEquals(9L, settings.getLongProperty("test.long", 9L));
        assertEquals("x", settings.getProperty("test.missing", "x"));
        assertTrue(settings.getBoolProperty("test.bool"));
        assertFalse(settings.getBoolProperty("test.missing"));
    }

    @Test
    public void fileDownloaderFetchesNewerWebFilesOnce() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the parameters are
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Request paths map to files under stubs/server, relative to the working directory.
            File file = new File("stubs/server", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets a 404 with an empty body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File root = tmp.getRoot();
        tmp.newFolder("WEB-INF");
        File log = new File(root, "log");
        Map<String, String> params = new HashMap<String, String>();
        params.put("com.hs.bf.web.props.outPath", "/settings.properties");
        params.put(SERVER_IP, "127.0.0.1");
        params.put("com.hs.bf.web.serverPort", String.valueOf(server.getAddress().getPort()));
        // The session log is expected in this folder; the assertion below reads HWSession.log from
        // it.
        params.put("com.hs.bf.xml.soap.SOAPBinDir", log.getPath());
        new Properties().init(config(root, params));

        // The downloader needs only inPath; it finds the server address in the settings file
        // written just above.
        ServletConfig downloader = config(root, Collections.singletonMap("com.hs.bf.web.props.inPath", "/settings.properties"));
        // First run: there is no saved version yet, so the server's version 1 is newer and both
        // listed files are fetched into root/data.
        new FileDownloader().init(downloader);
        assertEquals(read(new File("stubs/server/welcome.html")), read(new File(root, "data/welcome.html")));
        assertTrue(new File(root, "data/css/main.css").isFile());
        assertEquals("1", read(new File(root, "WEB-INF/filelist.ver")));

        // the saved version is the server's: nothing is fetched again
        new File(root, "data/welcome.html").delete();
        // Second run: the saved version 1 is not below the server's 1, so nothing is fetched and
        // the deleted file stays gone.
        new FileDownloader().init(downloader);
        assertFalse(new File(root, "data/welcome.html").exists());
        // The log is appended to, so it still holds the first run's line: old version 0, new
        // version 1, two files.
        assertTrue(read(new File(log, "HWSession.log")).contains("oldVersion=0 newVersion=1 files=2"));

        // no server: the saved version stays
        server.stop(0);
        // Version 0 would make a running server send the files again, so an unchanged file shows
        // that no fetch happened.
        Files.write(new File(root, "WEB-INF/filelist.ver").toPath(), "0".getBytes());
        // With the server stopped the test expects init to return without an exception and leave
        // the saved version alone.
        new FileDownloader().init(downloader);
        assertEquals("0", read(new File(root, "WEB-INF/filelist.ver")));
        assertFalse(new File(root, "data/welcome.html").exists());
    }

    @Test
    public void mainPrintsTheValuesAndWritesTheBackup() throws Exception {
        File file = tmp.newFile("test.properties");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("s1=hello\ni=42\nl=7\nb=true\n".getBytes());
        fos.close();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            Properties.main(new String[] {file.getPath()});
        } finally {
            System.setOut(stdout);
        }
        // Values are printed one per line in the order s1, i, l, b; carriage returns are dropped
        // so the check holds whatever the line separator.
        assertEquals("hello\n42\n7\ntrue\n", printed.toString().replace("\r", ""));
        // The backup is written next to the input as path plus ".bak".
        assertTrue(read(new File(file.getPath() + ".bak")).contains("s1=hello"));
    }
}
