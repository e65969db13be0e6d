/*
 * JSP tag that reads one request parameter, or all of its values when multiple is set, and stores
 * the result as a page attribute under id. It takes values from a Hashtable request attribute when
 * one is present, and from the request otherwise. The tag value is the fallback. Each value may be
 * URL-decoded for POST requests and filtered when the application's bizflowProps turn filtering
 * on. It is then re-read from fromCharSet bytes into toCharSet.
 */
package com.hs.bf.web.taglibs;

import com.hs.bf.web.props.Properties;
import com.hs.ja.web.codec.ParameterCapsulizeException;
import com.hs.ja.web.codec.ParameterCapsulizer;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * HTTP 파라메터를 추출하여 페이지 속성으로 설정하는 태그.
 * 
 * 디폴트로 여러개가 넘어올 경우 그중 첫번째 요소만을 전달한다.
 * (HttpServletRequest.getParameterValues를 호출하지 않는다)
 * multiple 속성을 설정할 경우 HttpServletRequest.getParameterValues를 호출하여
 * 배열로 전달한다.
 */
public class ParameterTag extends TagSupport {

    /**
     * A valuePattern equal to this word turns on decoding and skips allowString filtering.
     */
    private static final String PostEncoded = "PostEncoded";

	public static final String DEF_FROM_CHARSET_KEY = "FromCharSet";
	public static final String DEF_TO_CHARSET_KEY = "ToCharSet";	
	public static String defFromCharSet = "ISO8859-1";
	public static String defToCharSet = "ISO8859-1";	
		
	protected String id = "";	
	protected String	multiple = null;			//지정될 속성. 배열로 전달하기 위한 flag
	protected String name = ""; 						//HttpServletRequest에서 얻어올 input정보 이름 
	protected String value = "";						//HttpServletRequest에서 얻어올 input정보가 없을때 기본값
	protected String fromCharSet = null;		//넘어온 글자의 캐릭터셋
	protected String toCharSet = null;			//변환할 대상 캐릭터셋
	protected boolean postDecoded = false;		//Post로 Encoding되어 넘어온 글자를 decode해야하는지의 여부  
	protected String valuePattern = null;		//value Filtering 패턴
		
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
	 	this.id = id;
	}	
	
	public String getMultiple() {
		return multiple;
	}
	
	public void setMultiple(String multiple) {
	 	this.multiple = multiple;
	}	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
	 	this.name = name;
	}	

	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
	 	this.value = value;
	}	
	
	public String getFromCharSet() {
		return fromCharSet;
	}
	
	public void setFromCharSet(String fromCharSet) {
	 	this.fromCharSet = fromCharSet;
	}	

	public String getToCharSet() {
		return toCharSet;
	}
	
	public void setToCharSet(String toCharSet) {
	 	this.toCharSet = toCharSet;
	}	
	
	public void setPostDecoded(boolean postDecoded) {
		this.postDecoded = postDecoded;
	}

	public void setValuePattern(String valuePattern) {
		this.valuePattern = valuePattern;
	}
	
	public int doStartTag() throws JspException {
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		HttpSession session = req.getSession();
		Hashtable bfReqParams = null;
		// Decoding stays on only for POST requests; for a GET request the flag is switched off.
		if (postDecoded || PostEncoded.equalsIgnoreCase( valuePattern )) {
			postDecoded = "POST".equalsIgnoreCase(req.getMethod());
		}
		// parameter filter check
		boolean bParamFilter = false;
		String defaultFilter = "";
		// Filtering needs bizflowProps in application scope and a parameterFilter value of ON in
		// any case; otherwise defaultFilter stays empty.
		Properties bizflowProps = (Properties)pageContext.getAttribute("bizflowProps",PageContext.APPLICATION_SCOPE);
		if (bizflowProps != null) {
			String paramFilter = bizflowProps.getProperty("com.hs.bf.web.parameterFilter","OFF");
			if (paramFilter != null && paramFilter.equalsIgnoreCase("ON")) {
				bParamFilter = true;
				defaultFilter = bizflowProps.getProperty("com.hs.bf.web.parameterFilterString","((<|%3c)(\\s)*[a-zA-Z](.)*(>|%3e))|(\"(\\s)*onmouseover(.)*\")");	
			}
		}		

		try {
		    // A buffer of another type fails the cast, leaves bfReqParams null, and the request
		    // parameters are used instead.
		    bfReqParams = (Hashtable)req.getAttribute("BIZFLOW_REQUEST_HELPER_TAG_BUFFER");
		} catch (ClassCastException cce) {
		    
		}

		// Charset order: tag attribute, then session attribute, then the static default; doEndTag
		// clears both so each use resolves them again.
		if(null == fromCharSet) {
			fromCharSet = (String)session.getAttribute(DEF_FROM_CHARSET_KEY);
			if (null == fromCharSet)	fromCharSet = defFromCharSet;		 
		}
		
		if(null == toCharSet) {
			toCharSet = (String)session.getAttribute(DEF_TO_CHARSET_KEY);
			if (null == toCharSet)	toCharSet = defToCharSet;		 
		}
		
		// Any non-empty text turns on array mode, so multiple="false" still stores a String[].
		if ((multiple != null) && (!"".equals(multiple))) {
			String[]	values = null;
			if ( null == bfReqParams ) {
				values = req.getParameterValues(name);
			}
			else {
			    try {
			        // An entry that is not a String[] fails the cast and leads to the one-element
			        // fallback below.
			        values = (String[])bfReqParams.get(name);
			    } catch (ClassCastException cce) {
			        
			    }
			}
			
			if ((values == null) || (values.length == 0)) {
				
				if  (this.value != null){
					values = new String[1];
					values[0] = this.value;
				}else{
					values = new String[1];
					values[0] = "";
				}

			}
			
			if ((values == null) || (values.length == 0))
				throw new JspException( "The parameters are null!" );
			else{				
				for (int i = 0; i != values.length; i ++){
						values[i] = filterParameterValue(values[i],bParamFilter,defaultFilter);					
				}
				pageContext.setAttribute(id, values);
				return SKIP_BODY;
			}
		} else {
			String value = null;
			
			if ( null == bfReqParams ) {
				value = req.getParameter(name);
			}
			else {
			    try {
			        value = (String)bfReqParams.get(name);
			    } catch (ClassCastException cce) {
			        
			    }
			}
			
			// If both are null, null goes to filterParameterValue; where the earlier steps leave
			// it null, getBytes throws, the catch returns s, and the attribute is set to null.
			if (value == null && this.value != null) {
				value = this.value;
				
				if (null == value)
					throw new JspException( "The parameter is null!" );
			}
		
			pageContext.setAttribute(id, filterParameterValue(value,bParamFilter,defaultFilter) );
		}
		
		return SKIP_BODY;
	}
	
	/**
	 * Returns EVAL_PAGE so the rest of the page is processed.
	 */
	public int doEndTag() throws JspException {
		fromCharSet = null;
		toCharSet = null;
		return EVAL_PAGE;
	}
	
	public void release() {
		super.release();
		id = null;
		multiple = null;
		name = null;
		value = null;	
	}
	
	/**
	 * Steps run in a fixed order: decode, allowString, pattern stripping, then the charset change.
	 * Any exception in the last two returns s as it stood after decoding and allowString,
	 * unstripped.
	 */
	private String filterParameterValue(String s,boolean filterParam,String defaultFilterString) {
		// Post로 넘어온 값을 디코드한다.
		if ( postDecoded ) {
			try {
				s = ParameterCapsulizer.urlDecode(s,filterParam);
			} catch (ParameterCapsulizeException e) {
				e.printStackTrace();
			}
		} 
		if ( filterParam && !PostEncoded.equalsIgnoreCase( valuePattern ) ) {
			s = ParameterCapsulizer.allowString(s,valuePattern);
		}
		
		//decode된 넘어온 값을 클라이언트 사이드에서 넘어온 캐릭터셋에서 서버사이드에서 사용하는 캐릭터셋으로 변환한다.
		String encoded = "";
		try{
			byte[] bytes = null;
			// Stripping happens only when filtering is on and a pattern is set.
			if(!filterParam || defaultFilterString.equals(""))
				bytes = s.getBytes(fromCharSet);
			else{
				//Session 정보는 치환하지 않는다. (bytes가 null로 남아 원래 값이 그대로 반환된다)
				if( !s.startsWith("<SESSIONINFO") && !s.startsWith("%3CSESSIONINFO")) {
					// Each match is removed; the greedy (.)* in the default pattern spans across
					// tags, so "x<b>y<i>z" becomes "xz".
					String conv = s.replaceAll(defaultFilterString,"");
					bytes = conv.getBytes(fromCharSet);	
				}
			}
			// With fromCharSet ISO8859-1 and toCharSet UTF-8, getBytes recovers the raw bytes one
			// per char, and the new String reads them as UTF-8; an unknown charset name is caught
			// and returns s.
			encoded = new String(bytes,toCharSet);	
		}catch(Exception e){
			encoded = s;
		}		
		return encoded;
	}
}
