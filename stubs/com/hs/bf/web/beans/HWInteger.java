/*
 * Stand-in for the workflow server's client library: the int holder that carries a value out of a call.
 */
package com.hs.bf.web.beans;

public class HWInteger {
    private int value = 0;

    public void setValue(int value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
