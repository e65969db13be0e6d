package com.hs.bf.web.props;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionJNIImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class Properties extends HttpServlet implements Serializable, HttpSessionBindingListener{
    public static final int INT_E_VALUE = Integer.MIN_VALUE;
    public static final long LONG_E_VALUE = Long.MIN_VALUE;
    public static final String BOOL_TRUE = "true";
    public static final String BOOL_FALSE = "false";

    // Constants for alternative servers
    private static final String ALTERNATIVE_SERVER_COUNT = "com.hs.bf.web.alternative.availableCount";
    private static final String ALTERNATIVE_SERVER = "com.hs.bf.web.alternative.server";

    // Constants for SAL Log path...
    private static final String PROP_SOAPBIN_DIR = "com.hs.bf.xml.soap.SOAPBinDir";
    
    private static final String IP = "IP";
    private static final String PORT = "Port";
    
    public static java.util.Properties props = null;

    boolean loaded = false;

    String path = "";
    
    static {
        props = new java.util.Properties();
    }
    
    public Properties() {
    }
    
    public void init() {
        try {

            ServletContext context = this.getServletContext();
            String logPath = "";
	        String outPath = this.getInitParameter("com.hs.bf.web.props.outPath");
	        File outFile = new File(context.getRealPath(outPath));
            if(outFile.exists())
                outFile.delete();

            PrintWriter pw= new PrintWriter(new FileWriter(outFile));

	        pw.println("[BIZFLOW]");
	        Enumeration paramNamesEnum = getInitParameterNames();

	        // Alternative Servers
	        String availCount = System.getProperty(ALTERNATIVE_SERVER_COUNT);
	        try {
		        for(int i=0; i < Integer.parseInt(availCount); i++) {
		            // read ALTERNATIVE_SERVER_n.IP
		            String serverIP = ALTERNATIVE_SERVER + i + "." + IP;
		            String IPValue = System.getProperty(serverIP);
		            pw.print(serverIP);
		            pw.print("=");
		            pw.println(IPValue);
		
		            // read ALTERNATIVE_SERVER_n.PORT
		            String serverPort = ALTERNATIVE_SERVER + i + "." + PORT;
		            String portValue = System.getProperty(serverPort);
		            pw.print(serverPort);
		            pw.print("=");
		            pw.println(portValue);
		        }
	        } catch (Exception e) { }

	        while(paramNamesEnum.hasMoreElements()) {
	            String paramName = (String)paramNamesEnum.nextElement();
	            String paramValue = System.getProperty(paramName);

	            // Skip alternative servers
	            if(null != availCount && paramName.startsWith(ALTERNATIVE_SERVER))
	                continue;
	            if(null == paramValue) {
	                paramValue = this.getInitParameter(paramName);
	                if(PROP_SOAPBIN_DIR.equals(paramName)) {
	                    logPath = paramValue;
	                    System.setProperty(PROP_SOAPBIN_DIR, paramValue);
	                }
	            }
	            pw.print(paramName);
	            pw.print("=");
	            pw.println(paramValue);
	        }
	        pw.close();
	        this.load(outFile.getAbsolutePath());
	        
	        HWSessionFactory factory = new HWSessionFactory();
	        HWSession hwSession = factory.newInstance();
	        if(hwSession instanceof HWSessionJNIImpl) {
	            ((HWSessionJNIImpl)hwSession).setSALogPath(logPath);
	        }
	        
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 전달된 키에해당하는 프로퍼티 값을 반환한다.
     *
     * @param key 프로퍼티 키 스트링
     * @return 해당하는 프로퍼티값이 없으면 NULL 반환
     */
    public String getProperty(String key) {
        String value = null;
        if (null != props) {
            value = props.getProperty(key);
        }
        return value;
    }

    /**
     * 프로퍼티 값을 설정한다. 설정된 프로퍼티 값들은 바로 유효한다.
     *
     * @param Key   The key to be placed into this property list.
     * @param value the value corresponding to key.
     */
    public void setProperty(String Key, String value) {
        if(null != props) {
            props.setProperty(Key, value);
        }
    }

    /**
     * @return 프로퍼티 항목의 키에 대한 이넘어래이션 반환
     */
    public Enumeration propertyNames() {
        if(null != props) {
            return props.propertyNames();
        }
        return null;
    }

    /**
     * 전달된 키에해당하는 프로퍼티 값을 반환한다.
     * 없을경우 전달된 디폴트값을 반환한다.
     *
     * @param key 프로퍼티 키 스트링
     * @param defaultValue 기본 문자열값
     * @return 검색에 성공하면 프로퍼티값 실패하면 디폴트값을 리턴한다.
     */
    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return ((null != value) ? value : defaultValue);
    }
    
    /**
     * 전달된 키에해당하는 정수형 프로퍼티 값을 반환한다.
     * 없을경우 INT_E_VALUE 를 반환한다.
     *
     * @param key 프로퍼티 키 스트링
     * @return int 해당하는 프로퍼티값 반환, 실패하면 INT_E_VALUE(Integer.MIN_VALUE)
     */
    public int getIntProperty(String key) {
        String value = getProperty(key);
        if (null == value)
            return Properties.INT_E_VALUE;

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Properties.INT_E_VALUE;
        }

    }

    /**
     * 전달된 키에해당하는 정수형 프로퍼티 값을 반환한다.
     * 없을경우 전달된 디폴트값을 반환한다.
     * 이것을 통해서 디폴트 값을 사용자가 정해서 넘기도록 한다.
     *
     * @param key 프로퍼티 키 스트링
     * @param defaultValue 검색에 실패하면 리턴할 디폴트값
     * @return int 해당하는 프로퍼티값 반환, 실패하면 전달된 디폴트값 반환
     */
    public int getIntProperty(String key, int defaultValue) {
        int iv = getIntProperty(key);
        return ((Properties.INT_E_VALUE != iv) ? iv : defaultValue);
    }

    /**
     * 전달된 키에해당하는 긴형 프로퍼티 값을 반환한다.
     * 없을경우 LONG_E_VALUE 를 반환한다.
     *
     * @param key 프로퍼티 키 스트링
     * @return 해당하는 프로퍼티값 반환, 실패하면 LONG_E_VALUE(Long.MIN_VALUE)
     */
    public long getLongProperty(String key) {
        String value = getProperty(key);
        if (null == value)
            return Properties.LONG_E_VALUE;

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return Properties.LONG_E_VALUE;
        }
    }
    
    /**
     * 전달된 키에해당하는 긴형 프로퍼티 값을 반환한다.
     * 없을경우 전달된 디폴트값을 반환한다.
     * 이것을 통해서 디폴트 값을 사용자가 정해서 넘기도록 한다.
     *
     * @param key 프로퍼티 키 스트링
     * @param defaultValue 검색에 실패하면 리턴할 디폴트값
     * @return 해당하는 프로퍼티값 반환, 실패하면 전달된 디폴트값 반환
     */
    public long getLongProperty(String key, long defaultValue) {
        long lv = getLongProperty(key);
        return ((Properties.LONG_E_VALUE != lv) ? lv : defaultValue);
    }

    /**
     * 전달된 키에해당하는 부울형 프로퍼티 값을 반환한다.
     * 없을경우 false 를 반환한다.
     *
     * @param key 프로퍼티 키 스트링
     * @return boolean 해당하는 프로퍼티값 반환, 실패하면 false 를 반환한다.
     */
    public boolean getBoolProperty(String key) {
        String value = getProperty(key);
        
        if (null == value){
            return false;
        }
        
        if (BOOL_TRUE.equalsIgnoreCase(value)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public void load(InputStream inStream) {
        try {
            if (null == props)
                props = new java.util.Properties();
            props.load(inStream);
            loaded = true;
        } catch (Exception e) {

        }
    }

    public void load(String path) {
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            load(bis);
            bis.close();
        } catch (Exception e) {

        }
    }

    public void store(OutputStream out, String header) {
        try {

            if(null != props) {
                props.store(out, header);
            }

        } catch (Exception e) {

        }
    }

    /**
     * @return Returns the loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("Usage: command propfile");
            System.exit(-1);
        }
        try {
            Properties props = new Properties();
            props.load(new FileInputStream(args[0]));
            System.out.println(props.getProperty("s1"));
            System.out.println(props.getIntProperty("i"));
            System.out.println(props.getLongProperty("l"));
            System.out.println(props.getBoolProperty("b"));
            
            FileOutputStream fos = new FileOutputStream(args[0] + ".bak");
            props.store(fos, "backup property file");
            fos.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    

	public void valueBound(HttpSessionBindingEvent e) {
	}
	
	public void valueUnbound(HttpSessionBindingEvent e) {
        dispose();
	}
	
	public void dispose() {
	    path = null;
	}
}
