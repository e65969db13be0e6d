<%@ page contentType="text/html; charset=UTF-8" import="com.hs.frmwk.web.util.HtmlUtils" %>
<%@ taglib uri="/WEB-INF/parameter.tld" prefix="param" %>
<jsp:useBean id="bizflowProps" class="com.hs.bf.web.props.Properties" scope="application"/>
<param:parameter id="name" name="name" value="(none)"/>
<param:parameter id="tags" name="tag" multiple="true"/>
<param:parameter id="enc" name="enc" postDecoded="true"/>
<html>
<body>
<p>name: <% HtmlUtils.printText(out, pageContext.getAttribute("name")); %></p>
<p>tags:<% String[] tags = (String[])pageContext.getAttribute("tags");
    for (int i = 0; i != tags.length; i++) { out.print(" ["); HtmlUtils.printText(out, tags[i]); out.print("]"); } %></p>
<p>enc: <% HtmlUtils.printText(out, pageContext.getAttribute("enc")); %></p>
</body>
</html>
