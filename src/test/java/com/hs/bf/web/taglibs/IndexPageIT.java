/*
 * Integration tests that request index.jsp from a server on the port given by the it.port system
 * property. They check how the page echoes, decodes and filters parameters in its HTML.
 */
package com.hs.bf.web.taglibs;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** the example page, served by Jetty from the built web app (see the pom) */
public class IndexPageIT {
    private static final String PAGE = "http://127.0.0.1:" + System.getProperty("it.port") + "/index.jsp";

    private static String request(String query, String postBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection)new URL(PAGE + query).openConnection();
        if (null != postBody) {
            // Enabling output turns the request into a POST that carries postBody.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(postBody.getBytes("ISO-8859-1"));
            out.close();
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole page as
        // one token.
        Scanner page = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return page.next();
    }

    @Test
    public void putsParametersIntoThePage() throws Exception {
        // The decoded name a&b<c must come back HTML-escaped, and the repeated tag parameter must
        // list both values.
        String page = request("?name=a%26b%3Cc&tag=a&tag=b", null);
        assertTrue(page, page.contains("name: a&amp;b&lt;c</p>"));
        assertTrue(page, page.contains("tags: [a] [b]</p>"));
        page = request("", null);
        assertTrue(page, page.contains("name: (none)</p>"));
    }

    @Test
    public void decodesEncodedPostValues() throws Exception {
        // Form decoding turns a%253C2%2Bx into a%3C2+x; the page decodes it again to a<2 x, then
        // escapes the < as &lt;.
        String page = request("", "enc=a%253C2%2Bx");
        assertTrue(page, page.contains("enc: a&lt;2 x</p>"));
        // After form decoding the value is 100%zz, which cannot be decoded again, so the page is
        // expected to show it as it is.
        page = request("", "enc=100%25zz");
        assertTrue(page, page.contains("enc: 100%zz</p>"));
    }

    @Test
    public void stripsScriptsWhileTheFilterIsOn() throws Exception {
        String page = request("?name=%3Cscript%3Ealert(1)%3C/script%3Eok", null);
        assertTrue(page, page.contains("name: ok</p>"));
        // Upper-case tags must be stripped as well, together with their contents.
        page = request("?name=%3CSCRIPT%3Ealert(1)%3C/SCRIPT%3Eok", null);
        assertTrue(page, page.contains("name: ok</p>"));
    }
}
