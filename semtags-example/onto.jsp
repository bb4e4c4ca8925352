<%@ include file="/WEB-INF/taglibs.jspf" %>
<h1>Ontology files</h1>
<c:catch var="error">
<c:choose>
  <c:when test="${param.action == 'add'}">
    <s:addOntology file="${param.file}" forceUpdate="true" base='<%= opt(request.getParameter("base")) %>'
        graph='<%= opt(request.getParameter("graph")) %>' label='<%= opt(request.getParameter("label")) %>'
        comment='<%= opt(request.getParameter("comment")) %>' version='<%= opt(request.getParameter("version")) %>'/>
  </c:when>
  <c:when test="${param.action == 'copy'}">
    <s:copyOntology file="${param.file}" graphUpdate="${param.graphUpdate == 'on'}" labelUpdate="${param.labelUpdate == 'on'}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'modify'}">
    <s:modifyOntology file="${param.file}" kind="${param.kind}" xpath="${param.xpath}" forceUpdate="true"
        base='<%= opt(request.getParameter("base")) %>' graph='<%= opt(request.getParameter("graph")) %>'
        label='<%= opt(request.getParameter("label")) %>' comment='<%= opt(request.getParameter("comment")) %>'
        version='<%= opt(request.getParameter("version")) %>' zoo="http://example.org/zoo#">${param.body}</s:modifyOntology>
  </c:when>
  <c:when test="${param.action == 'domModify'}">
    <s:loadOntology file="${param.file}" var="dom"/>
    <s:modifyOntology dom="${dom}" kind="${param.kind}" xpath="${param.xpath}" label='<%= opt(request.getParameter("label")) %>'
        zoo="http://example.org/zoo#">${param.body}</s:modifyOntology>
    <s:saveOntology file="${param.file}" dom="${dom}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'remove'}">
    <s:removeOntology file="${param.file}" forceUpdate="true"/>
  </c:when>
</c:choose>
<c:if test="${not empty param.action}"><p id="done">Done: ${fn:escapeXml(param.action)}</p></c:if>
</c:catch>
<c:if test="${not empty error}"><p id="error">${fn:escapeXml(error.message)}</p></c:if>

<h2>Add an empty ontology</h2>
<form action="onto.jsp" method="post"><input type="hidden" name="action" value="add"/>
  File <input name="file" value="shop"/> base <input name="base" value="http://example.org/shop#"/>
  graph <input name="graph" value="http://example.org/shop"/><br/>
  label <input name="label" value="Shop"/> comment <input name="comment"/> version <input name="version" value="1.0"/>
  <button>Add</button>
</form>

<h2>Copy an ontology</h2>
<form action="onto.jsp" method="post"><input type="hidden" name="action" value="copy"/>
  File <input name="file" value="place.owl"/> <label><input type="checkbox" name="graphUpdate"/> new graph</label>
  <label><input type="checkbox" name="labelUpdate" checked="checked"/> new label</label> <button>Copy</button>
</form>

<h2>Change an ontology</h2>
<form action="onto.jsp" method="post">
  File <input name="file" value="zoo"/>
  <select name="action"><option value="modify">in the file</option><option value="domModify">through loadOntology, modifyOntology and saveOntology</option></select><br/>
  label <input name="label"/> comment <input name="comment"/> version <input name="version"/> base <input name="base"/> graph <input name="graph"/><br/>
  kind <select name="kind"><option>add</option><option>del</option><option>replace</option></select>
  XPath (prefixes rdf, rdfs, owl, zoo) <input name="xpath" size="50" value="/rdf:RDF/rdfs:Class[@rdf:ID='Bird']"/><br/>
  <textarea name="body" rows="3" cols="90"><rdfs:comment xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#" xml:lang="en">A feathered animal.</rdfs:comment></textarea><br/>
  <button>Change</button>
</form>

<h2>Remove an ontology</h2>
<form action="onto.jsp" method="post"><input type="hidden" name="action" value="remove"/>
  File <input name="file"/> <button>Remove</button>
</form>

<h2>Result</h2>
<p>Ontology files: <span id="files"><%= files(application, "/WEB-INF/onto") %></span></p>
<p>Root concepts: <span id="rootConcepts"><s:forEachRootConcept var="root">[${root}]</s:forEachRootConcept></span></p>
<c:if test="${not empty param.file}">
<c:set var="name" value="${param.file}${fn:endsWith(param.file, '.owl') || fn:endsWith(param.file, '.rdfs') ? '' : '.rdfs'}"/>
<pre id="content"><%= show(application, "/WEB-INF/onto/" + pageContext.getAttribute("name")) %></pre>
</c:if>
</body>
</html>
