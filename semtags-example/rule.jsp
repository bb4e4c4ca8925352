<%@ include file="/WEB-INF/taglibs.jspf" %>
<%@ page import="fr.inria.semtags.view.NotionHelper" %>
<h1>Rules</h1>
<c:catch var="error">
<c:choose>
  <c:when test="${param.action == 'add'}">
    <s:addRule file="${param.file}" if="${param['if']}" then="${param.then}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'modify'}">
    <s:modifyRule file="${param.file}" if='<%= opt(request.getParameter("if")) %>' then='<%= opt(request.getParameter("then")) %>' forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'remove'}">
    <s:removeRule file="${param.file}" forceUpdate="true"/>
  </c:when>
</c:choose>
<c:if test="${not empty param.action}"><p id="done">Done: ${fn:escapeXml(param.action)}</p></c:if>
</c:catch>
<c:if test="${not empty error}"><p id="error">${fn:escapeXml(error.message)}</p></c:if>

<form action="rule.jsp" method="post">
  <select name="action"><option value="add">add</option><option value="modify">modify</option><option value="remove">remove</option></select>
  the rule file <input name="file" value="guard"/><br/>
  if <input name="if" size="50" value="?x rdf:type zoo:Dog"/> then <input name="then" size="50" value="?x rdf:type zoo:Pet"/>
  (prefixes rdf, rdfs, owl, xsd, cos, zoo, place) <button>Go</button>
</form>

<h2>Result</h2>
<p>Rule files: <span id="files"><%= files(application, "/WEB-INF/rule") %></span></p>
<p>Pets: <span id="pets"><%= NotionHelper.getAllInstanceNb(pageContext, "http://example.org/zoo#Pet") %></span>,
sources of pets: <span id="petSources"><%= NotionHelper.getSourcesForPattern(pageContext, "?x rdf:type zoo:Pet") %></span></p>
<c:if test="${not empty param.file}">
<pre id="content"><%= show(application, "/WEB-INF/rule/" + request.getParameter("file") + ".rul") %></pre>
</c:if>
</body>
</html>
