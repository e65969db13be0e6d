/*
 * Servlet setup that, in init, reads a properties file named by an init parameter and takes a
 * server address and port from it. It also reads a stored integer version from
 * /WEB-INF/filelist.ver. It passes these values, the real path of /data and an empty HWInteger to
 * HWSession.getAllWebFiles. It then writes the text of that HWInteger back into the version file.
 */
package com.hs.bf.web.props;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class FileDownloader extends HttpServlet implements HttpSessionBindingListener{
    private static final String PROPERTYPATH_NAME = "com.hs.bf.web.props.inPath";
    private static final String SERVERIP_NAME = "com.hs.bf.web.serverIP";
    private static final String SERVERPORT_NAME = "com.hs.bf.web.serverPort";
    private static final String VERSIONFILE_PATH = "/WEB-INF/filelist.ver";
    private java.util.Properties props = null;
    /**
     * Port used when the port property is absent or is not a valid integer.
     */
    private static final int PORT_NO = 7201;

    public FileDownloader() {
    }

    public void loadProperty(String filename) {
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filename));
            loadProperty(bis);
            bis.close();
        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadProperty(InputStream inStream) {
        try {
            // props is created on first use and loaded into, so a later load adds keys and
            // overwrites equal ones instead of replacing the whole set.
            if (null == props)
                props = new java.util.Properties();
            props.load(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getProperty(String key, String defaultvalue) {
        // props is null before any load and after dispose; then every lookup returns the default.
        if (null != props){
            return props.getProperty(key, defaultvalue);
        }

        return defaultvalue;
    }
    
    /**
     * @param filename
     * @return integer version number. If error occurs, it returns 0.
     */
    private int getVersionNumber(String filename) {

        try {
            String readStr = null;

            BufferedReader br = new BufferedReader(new FileReader(filename));

            readStr = br.readLine();
            // The reader is closed before parsing; an empty file gives a null line, which parseInt
            // rejects with NumberFormatException, so the result is 0.
            br.close();
            
            return Integer.parseInt(readStr);
            
        } catch (NumberFormatException ne) {
            return 0;
        } catch (FileNotFoundException fe) {
            return 0;
        } catch (IOException e) {
            return 0;
        }
    }
    
    private void saveVersionNumber(String filename, HWInteger version) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(filename));

            // The file holds only this text, with no line ending, which getVersionNumber reads
            // back as its first line.
            String content = version.toString();
            bw.write(content, 0, content.length());
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {

            ServletContext context = this.getServletContext();
            String propPath = this.getInitParameter(PROPERTYPATH_NAME);

            System.out.println("Now loading property file...");
            loadProperty(context.getRealPath(propPath));
            
            String serverIP = getProperty(SERVERIP_NAME, "localhost");
            String portStr = getProperty(SERVERPORT_NAME, String.valueOf(PORT_NO));
            
            int currentVersion = getVersionNumber(context.getRealPath(VERSIONFILE_PATH));

            int portNo = PORT_NO;
            System.out.println("serverIP : "+serverIP+" Port No "+portStr);
            try {
                // For example, a port value of "72o1" fails to parse and the port stays 7201.
                portNo = Integer.parseInt(portStr);
            } catch (NumberFormatException ne) {
                portNo = PORT_NO;
            }

            HWSessionFactory factory = new HWSessionFactory();
            HWSession hwSession = factory.newInstance();
            
            HWInteger newVersion = new HWInteger();
            // currentVersion is 0 when the version file is missing, empty or not a number.
            hwSession.getAllWebFiles(serverIP, portNo, context.getRealPath("/data"), currentVersion, newVersion);
            
            saveVersionNumber(context.getRealPath(VERSIONFILE_PATH), newVersion);
            
        }catch (Exception e) {
            // Any failure is printed and init returns normally; the version file is written only
            // after the session call returns.
            e.printStackTrace();
        }
    }

	public void valueBound(HttpSessionBindingEvent e) {
	}
	
	public void valueUnbound(HttpSessionBindingEvent e) {
	        dispose();
	}
	
	/**
	 * After this, getProperty returns its defaults until a load runs again.
	 */
	public void dispose() {
	    props = null;
	}
}
