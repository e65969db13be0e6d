/*
 * Checks that ParameterTag reads the request parameter given by name, converts it from the
 * session's FromCharSet to its ToCharSet and stores the result as a page attribute under id. The
 * charsets are looked up in whichever session the request has at the time, so a reused handler
 * follows the new session.
 */
package com.hs.bf.web.taglibs;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.junit.Test;

public class ParameterTagTest {

    @Test
    public void convertsFromTheSessionCharSetToItsTarget() throws Exception {
        PageContext page = mock(PageContext.class);
        HttpServletRequest req = mock(HttpServletRequest.class);
        HttpSession session = mock(HttpSession.class);
        when(page.getRequest()).thenReturn(req);
        when(req.getSession()).thenReturn(session);
        when(session.getAttribute("FromCharSet")).thenReturn("ISO8859-1");
        when(session.getAttribute("ToCharSet")).thenReturn("UTF-8");
        // Simulates a container decoding UTF-8 bytes as ISO-8859-1, one char per byte; converting
        // back from ISO8859-1 to UTF-8 restores the two original characters.
        when(req.getParameter("q")).thenReturn(new String("\ud55c\uae00".getBytes("UTF-8"), "ISO-8859-1"));

        ParameterTag tag = new ParameterTag();
        tag.setPageContext(page);
        tag.setId("q");
        tag.setName("q");
        assertEquals(ParameterTag.SKIP_BODY, tag.doStartTag());
        verify(page).setAttribute("q", "\ud55c\uae00");
        // Ends the first use so the same handler can be started again.
        tag.doEndTag();

        // the container reuses the handler for another session, which sends its values as UTF-8
        HttpSession other = mock(HttpSession.class);
        when(req.getSession()).thenReturn(other);
        when(other.getAttribute("FromCharSet")).thenReturn("UTF-8");
        when(other.getAttribute("ToCharSet")).thenReturn("UTF-8");
        when(req.getParameter("q")).thenReturn("\u00e9");
        // The expected value can only appear if the charsets are read from the new session; UTF-8
        // to UTF-8 leaves it unchanged.
        tag.doStartTag();
        verify(page).setAttribute("q", "\u00e9");
    }
}
