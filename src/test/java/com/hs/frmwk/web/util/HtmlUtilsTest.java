/*
 * Checks that each HTML helper escapes its own set of characters. printText and getHtmlText escape
 * <, > and &; getInputText also escapes the double quote. getParamText escapes < and the double
 * quote, leaves & and puts a backslash before the single quote. The formatting helpers fill in
 * their arguments first and escape afterwards. A null or empty text prints or returns nothing.
 */
package com.hs.frmwk.web.util;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class HtmlUtilsTest {

    @Test
    public void escapesEachItsOwnSetOfCharacters() {
        StringWriter out = new StringWriter();
        HtmlUtils.printText(out, "<a title=\"x\">&amp;'</a>");
        assertEquals("&lt;a title=\"x\"&gt;&amp;amp;'&lt;/a&gt;", out.toString());
        assertEquals("&lt;&amp;&quot;'", HtmlUtils.getInputText("<&\"'"));
        assertEquals("&lt;&&quot;\\'", HtmlUtils.getParamText("<&\"'"));
        assertEquals("a&amp;b", HtmlUtils.getHtmlText("a&b"));
        assertEquals("", HtmlUtils.getHtmlText(null));
        assertEquals("", HtmlUtils.getInputText(""));
        out = new StringWriter();
        HtmlUtils.printText(out, null);
        assertEquals("", out.toString());
    }

    @Test
    public void formatsThenEscapes() {
        StringWriter out = new StringWriter();
        // {0} and {1} are filled in first, then the whole result is escaped, so the pattern's own
        // & becomes &amp;.
        HtmlUtils.printText(out, "{0} & {1}", new Object[] {"<b>", new Integer(1)});
        assertEquals("&lt;b&gt; &amp; 1", out.toString());
        out = new StringWriter();
        // Each %s takes its argument literally, $ and backslash included, and %% stays as two
        // characters.
        HtmlUtils.printfText(out, "%s costs %s%%", new Object[] {"$1\\", "<5>"});
        assertEquals("$1\\ costs &lt;5&gt;%%", out.toString());
        out = new StringWriter();
        HtmlUtils.printfText(out, "%s", null);
        assertEquals("", out.toString());
    }

    @Test
    public void printsInputWithOnlyTheAttributesGiven() {
        StringWriter out = new StringWriter();
        // Empty arguments and the one given as "false" produce no attribute; the rest come out in
        // the order shown, with the value escaped.
        HtmlUtils.printInput(out, "n", "text", "a\"<b", "10", "", "", "", "", "", "false", "", "", "", "", "go()");
        assertEquals("<input type=\"text\" value=\"a&quot;&lt;b\" name=\"n\" size=\"10\" ondblclick=\"go()\">", out.toString());
    }

    @Test
    public void insertsEveryPeriodCharacters() {
        // Every 2 source characters ("ab", "<c", "d") a <br> is inserted, and each chunk is
        // escaped after the split, so &lt; counts as one character.
        assertEquals("ab<br>&lt;c<br>d", HtmlUtils.getHtmlText("ab<cd", 2, "<br>"));
        assertEquals("&quot;&lt;", HtmlUtils.getHtmlText("\"<", 5, "|"));
        // With period 0 nothing is inserted, and unlike period 5 the double quote is left as it
        // is.
        assertEquals("\"&lt;", HtmlUtils.getHtmlText("\"<", 0, "|"));
    }
}
