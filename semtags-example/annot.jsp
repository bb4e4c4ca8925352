<%@ include file="/WEB-INF/taglibs.jspf" %>
<%@ page import="fr.inria.semtags.view.NotionHelper" %>
<h1>Annotations</h1>
<c:catch var="error">
<c:choose>
  <c:when test="${param.action == 'create'}">
    <s:annot file="${param.file}" forceUpdate="true">${param.body}</s:annot>
  </c:when>
  <c:when test="${param.action == 'modify'}">
    <s:modify file="${param.file}" kind="${param.kind}" xpath="${param.xpath}" forceUpdate="true"
        rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" zoo="http://example.org/zoo#" place="http://example.org/place#">${param.body}</s:modify>
  </c:when>
  <c:when test="${param.action == 'domModify'}">
    <s:loadAnnot file="${param.file}" var="dom"/>
    <s:modify dom="${dom}" kind="${param.kind}" xpath="${param.xpath}"
        rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" zoo="http://example.org/zoo#" place="http://example.org/place#">${param.body}</s:modify>
    <s:saveAnnot file="${param.file}" dom="${dom}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'remove'}">
    <s:remove file="${param.file}" forceUpdate="true"/>
  </c:when>
</c:choose>
<c:if test="${not empty param.action}"><p id="done">Done: ${fn:escapeXml(param.action)}</p></c:if>
</c:catch>
<c:if test="${not empty error}"><p id="error">${fn:escapeXml(error.message)}</p></c:if>

<h2>Write an annotation file</h2>
<form action="annot.jsp" method="post"><input type="hidden" name="action" value="create"/>
  File (empty for a generated name) <input name="file"/><br/>
  <textarea name="body" rows="8" cols="90"><rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" xmlns:zoo="http://example.org/zoo#">
  <zoo:Bird rdf:about="http://example.org/data#tweety"><zoo:name>Tweety</zoo:name></zoo:Bird>
</rdf:RDF></textarea><br/><button>Write and load</button>
</form>

<h2>Change an annotation file</h2>
<form action="annot.jsp" method="post">
  File <input name="file" value="animals"/>
  <select name="action"><option value="modify">in the file</option><option value="domModify">through loadAnnot, modify and saveAnnot</option></select>
  kind <select name="kind"><option>add</option><option>del</option><option>replace</option></select><br/>
  XPath (prefixes rdf, zoo, place) <input name="xpath" size="60" value="/rdf:RDF/zoo:Cat[@rdf:about='http://example.org/data#felix']"/><br/>
  <textarea name="body" rows="3" cols="90"><zoo:nickname>Fefe</zoo:nickname></textarea><br/><button>Change</button>
</form>

<h2>Remove an annotation file</h2>
<form action="annot.jsp" method="post"><input type="hidden" name="action" value="remove"/>
  File <input name="file"/> <button>Remove</button>
</form>

<h2>Result</h2>
<p>Annotation files: <span id="files"><%= files(application, "/WEB-INF/annot") %></span></p>
<p>Animals known to the engine: <span id="animals"><%= NotionHelper.getAllInstanceNb(pageContext, "http://example.org/zoo#Animal") %></span>;
files that name something: <span id="named"><%= NotionHelper.getSourcesForPattern(pageContext, "?x zoo:name ?name") %></span></p>
<c:if test="${not empty param.file}">
<pre id="content"><%= show(application, "/WEB-INF/annot/" + request.getParameter("file") + ".rdf") %></pre>
</c:if>
</body>
</html>
