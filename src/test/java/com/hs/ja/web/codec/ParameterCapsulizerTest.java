/*
 * Checks that urlDecode turns each byte into one char and wraps decoder errors, and that
 * allowString passes only values that match its pattern.
 */
package com.hs.ja.web.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParameterCapsulizerTest {

    @Test
    public void decodesOneCharPerByte() throws Exception {
        // %41 gives A, + gives a space, and the three escapes give three chars, one per byte, with
        // no UTF-8 decoding.
        assertEquals("A \u00ed\u0095\u009c", ParameterCapsulizer.urlDecode("%41+%ED%95%9C", false));
    }

    @Test(expected = ParameterCapsulizeException.class)
    public void malformedEscapeThrows() throws Exception {
        // The malformed escape %zz makes URLDecoder throw, and urlDecode rethrows that as
        // ParameterCapsulizeException.
        ParameterCapsulizer.urlDecode("100%zz", true);
    }

    @Test
    public void allowsOnlyWhatMatchesThePattern() {
        assertEquals("<b>", ParameterCapsulizer.allowString("<b>", null));
        assertEquals("123", ParameterCapsulizer.allowString("123", "\\d+"));
        assertEquals("", ParameterCapsulizer.allowString("12a", "\\d+"));
    }
}
