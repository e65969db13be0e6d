/*
 * Stand-in for the workflow server's client library (a native library reached through JNI),
 * which cannot be had here: only the members that this web application calls.
 */
package com.hs.bf.web.beans;

public interface HWSession {

    /**
     * 서버의 웹 파일 버전이 currentVersion 보다 높으면 파일들을 destDir 로 받고
     * newVersion 에 서버 버전을 설정한다.
     */
    public void getAllWebFiles(String serverIP, int port, String destDir, int currentVersion, HWInteger newVersion)
            throws Exception;
}
