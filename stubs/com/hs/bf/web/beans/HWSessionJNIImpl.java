/*
 * Stand-in for the workflow server's client library. The real session is native code reached through JNI;
 * this one fetches the web files over plain HTTP from http://serverIP:port/ (stubs/server/ is such a server):
 * filelist.ver there holds the version on its first line and a file path on each further line.
 */
package com.hs.bf.web.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HWSessionJNIImpl implements HWSession {
    private static String saLogPath = "";

    public static void setSALogPath(String path) {
        saLogPath = path;
    }

    public void getAllWebFiles(String serverIP, int port, String destDir, int currentVersion, HWInteger newVersion)
            throws Exception {
        String base = "http://" + serverIP + ":" + port + "/";
        BufferedReader br = new BufferedReader(new InputStreamReader(new URL(base + "filelist.ver").openStream(), "UTF-8"));
        int version = Integer.parseInt(br.readLine().trim());
        List files = new ArrayList();
        String line;
        while (null != (line = br.readLine())) {
            if (!"".equals(line.trim()))
                files.add(line.trim());
        }
        br.close();

        int fetched = 0;
        if (version > currentVersion) {
            for (int i = 0; i != files.size(); i++) {
                String path = (String)files.get(i);
                File dest = new File(destDir, path);
                dest.getParentFile().mkdirs();
                copy(new URL(base + path).openStream(), new FileOutputStream(dest));
                fetched++;
            }
            newVersion.setValue(version);
        } else {
            newVersion.setValue(currentVersion);
        }

        if (null != saLogPath && !"".equals(saLogPath)) {
            new File(saLogPath).mkdirs();
            FileWriter fw = new FileWriter(new File(saLogPath, "HWSession.log"), true);
            fw.write("server=" + serverIP + ":" + port + " oldVersion=" + currentVersion + " newVersion=" + newVersion
                    + " files=" + fetched + System.getProperty("line.separator"));
            fw.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
