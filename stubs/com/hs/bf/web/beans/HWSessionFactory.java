/*
 * Stand-in for the workflow server's client library: gives the session implementation.
 */
package com.hs.bf.web.beans;

public class HWSessionFactory {

    public HWSession newInstance() {
        return new HWSessionJNIImpl();
    }
}
