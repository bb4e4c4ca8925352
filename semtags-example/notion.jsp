<%@ include file="/WEB-INF/taglibs.jspf" %>
<%@ page import="fr.inria.semtags.view.NotionHelper" %>
<h1>Notions</h1>
<c:catch var="error">
<c:choose>
  <c:when test="${param.action == 'addConcept'}">
    <s:addConcept file="${param.file}" id="${param.id}" label="${param.label}" comment="${param.comment}" lang="${param.lang}"
        superclasses='<%= list(request.getParameterValues("parent")) %>' forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'addProperty'}">
    <s:addProperty file="${param.file}" id="${param.id}" label="${param.label}" comment="${param.comment}" lang="${param.lang}"
        superprops='<%= list(request.getParameterValues("parent")) %>' domains='<%= list(request.getParameterValues("domain")) %>'
        ranges='<%= list(request.getParameterValues("range")) %>' functional="${param.functional == 'on'}"
        inverseFunctional="${param.inverseFunctional == 'on'}" symmetric="${param.symmetric == 'on'}"
        transitive="${param.transitive == 'on'}" inverseOf="${param.inverseOf}" equivalentTo="${param.equivalentTo}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'addNotion'}">
    <s:addNotion file="${param.file}" forceUpdate="true">${param.body}</s:addNotion>
  </c:when>
  <c:when test="${param.action == 'modifyConcept'}">
    <s:modifyConcept file="${param.file}" id="${param.id}" lang="${param.lang}" newLabel="${param.newLabel}" newComment="${param.newComment}"
        oldLabels='<%= list(request.getParameterValues("oldLabel")) %>' oldComments='<%= list(request.getParameterValues("oldComment")) %>'
        oldParents='<%= list(request.getParameterValues("oldParent")) %>' newParents='<%= list(request.getParameterValues("newParent")) %>'
        forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'modifyProperty'}">
    <s:modifyProperty file="${param.file}" id="${param.id}" lang="${param.lang}" newLabel="${param.newLabel}" newComment="${param.newComment}"
        oldLabels='<%= list(request.getParameterValues("oldLabel")) %>' oldComments='<%= list(request.getParameterValues("oldComment")) %>'
        oldParents='<%= list(request.getParameterValues("oldParent")) %>' newParents='<%= list(request.getParameterValues("newParent")) %>'
        oldDomains='<%= list(request.getParameterValues("oldDomain")) %>' newDomains='<%= list(request.getParameterValues("newDomain")) %>'
        oldRanges='<%= list(request.getParameterValues("oldRange")) %>' newRanges='<%= list(request.getParameterValues("newRange")) %>'
        functional="${param.functional == 'on'}" symmetric="${param.symmetric == 'on'}"
        oldInverseOf="${param.oldInverseOf}" newInverseOf="${param.newInverseOf}" oldEquivalentTo="${param.oldEquivalentTo}"
        newEquivalentTo="${param.newEquivalentTo}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'modifyNotion'}">
    <s:modifyNotion file="${param.file}" kind="${param.kind}" xpath="${param.xpath}" forceUpdate="true"
        rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" rdfs="http://www.w3.org/2000/01/rdf-schema#"
        owl="http://www.w3.org/2002/07/owl#">${param.body}</s:modifyNotion>
  </c:when>
  <c:when test="${param.action == 'removeConcept'}">
    <s:removeConcept uri="${param.uri}" substitute='<%= opt(request.getParameter("substitute")) %>' forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'removeProperty'}">
    <s:removeProperty uri="${param.uri}" substitute='<%= opt(request.getParameter("substitute")) %>' forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'mergeConcepts'}">
    <s:mergeConcepts uri1="${param.uri1}" uri2="${param.uri2}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'mergeProperties'}">
    <s:mergeProperties uri1="${param.uri1}" uri2="${param.uri2}" forceUpdate="true"/>
  </c:when>
  <c:when test="${param.action == 'switch'}">
    <s:switchConceptProperty file="${param.file}" id="${param.id}" forceUpdate="true"/>
  </c:when>
</c:choose>
<c:if test="${not empty param.action}"><p id="done">Done: ${fn:escapeXml(param.action)}</p></c:if>
</c:catch>
<c:if test="${not empty error}"><p id="error">${fn:escapeXml(error.message)}</p></c:if>

<h2>Add a concept</h2>
<form action="notion.jsp" method="post"><input type="hidden" name="action" value="addConcept"/>
  File <input name="file" value="zoo"/> id <input name="id" value="Fish"/> label <input name="label" value="fish"/>
  comment <input name="comment"/> language <input name="lang" value="en" size="3"/>
  superclass <s:selectNotion root="http://example.org/zoo#Animal" recurse="true" lang="en" name="parent" header="(none)"/> or
  <input name="parent" size="30" value="http://example.org/zoo#Animal"/> <button>Add</button>
</form>

<h2>Add a property</h2>
<form action="notion.jsp" method="post"><input type="hidden" name="action" value="addProperty"/>
  File <input name="file" value="place.owl"/> id <input name="id" value="visits"/> label <input name="label" value="visits"/>
  comment <input name="comment"/> language <input name="lang" value="en" size="3"/><br/>
  super property <input name="parent"/> domain <input name="domain" value="http://example.org/zoo#Animal"/>
  range <input name="range" value="http://example.org/place#Place"/> inverse of <input name="inverseOf"/> equivalent to <input name="equivalentTo"/><br/>
  <label><input type="checkbox" name="functional"/> functional</label> <label><input type="checkbox" name="inverseFunctional"/> inverse functional</label>
  <label><input type="checkbox" name="symmetric"/> symmetric</label> <label><input type="checkbox" name="transitive"/> transitive</label>
  <button>Add</button>
</form>

<h2>Add notions written in RDF/XML</h2>
<form action="notion.jsp" method="post"><input type="hidden" name="action" value="addNotion"/>
  File <input name="file" value="zoo"/><br/>
  <textarea name="body" rows="3" cols="90"><rdfs:Class xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#" xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" rdf:ID="Reptile"><rdfs:subClassOf rdf:resource="#Animal"/></rdfs:Class></textarea><br/>
  <button>Add</button>
</form>

<h2>Modify a concept or a property</h2>
<form action="notion.jsp" method="post">
  <select name="action"><option value="modifyConcept">concept</option><option value="modifyProperty">property</option></select>
  File <input name="file" value="zoo"/> URI <input name="id" size="30" value="http://example.org/zoo#Bird"/> language <input name="lang" value="en" size="3"/><br/>
  old label <input name="oldLabel" value="bird"/> new label <input name="newLabel" value="fowl"/>
  old comment <input name="oldComment"/> new comment <input name="newComment"/><br/>
  old parent <input name="oldParent"/> new parent <input name="newParent"/><br/>
  property only: old domain <input name="oldDomain"/> new domain <input name="newDomain"/> old range <input name="oldRange"/> new range <input name="newRange"/>
  old inverse <input name="oldInverseOf"/> new inverse <input name="newInverseOf"/>
  old equivalent <input name="oldEquivalentTo"/> new equivalent <input name="newEquivalentTo"/>
  <label><input type="checkbox" name="functional"/> functional</label> <label><input type="checkbox" name="symmetric"/> symmetric</label>
  <button>Modify</button>
</form>

<h2>Modify notions through XPath</h2>
<form action="notion.jsp" method="post"><input type="hidden" name="action" value="modifyNotion"/>
  File <input name="file" value="zoo"/> kind <select name="kind"><option>add</option><option>del</option><option>replace</option></select>
  XPath (prefixes rdf, rdfs, owl) <input name="xpath" size="50" value="/rdf:RDF/rdfs:Class[@rdf:ID='Bird']"/><br/>
  <textarea name="body" rows="3" cols="90"><rdfs:label xml:lang="de">Vogel</rdfs:label></textarea><br/>
  <button>Modify</button>
</form>

<h2>Remove, merge or switch</h2>
<form action="notion.jsp" method="post">
  <select name="action"><option value="removeConcept">remove a concept</option><option value="removeProperty">remove a property</option></select>
  URI <input name="uri" size="30" value="http://example.org/zoo#Dog"/> substitute (optional) <input name="substitute" size="30" value="http://example.org/zoo#Mammal"/>
  <button>Remove</button>
</form>
<form action="notion.jsp" method="post">
  <select name="action"><option value="mergeConcepts">merge concepts</option><option value="mergeProperties">merge properties</option></select>
  keep <input name="uri1" size="30" value="http://example.org/zoo#Mammal"/> fold in <input name="uri2" size="30" value="http://example.org/zoo#Pet"/>
  <button>Merge</button>
</form>
<form action="notion.jsp" method="post"><input type="hidden" name="action" value="switch"/>
  File <input name="file" value="zoo"/> URI <input name="id" size="30" value="http://example.org/zoo#Pet"/>
  <button>Switch between concept and property</button>
</form>

<h2>Result</h2>
<p>Root concepts: <span id="rootConcepts"><s:forEachRootConcept var="root">[${root}]</s:forEachRootConcept></span></p>
<p>Root properties: <span id="rootProperties"><s:forEachRootProperty var="root">[${root}]</s:forEachRootProperty></span></p>
<p>Under animal: <span id="animals"><s:forEachSubNotion root="http://example.org/zoo#Animal" var="sub">[${sub}]</s:forEachSubNotion></span>;
under mammal: <span id="mammals"><s:forEachSubNotion root="http://example.org/zoo#Mammal" var="sub">[${sub}]</s:forEachSubNotion></span>;
under name: <span id="names"><s:forEachSubNotion root="http://example.org/zoo#name" var="sub">[${sub}]</s:forEachSubNotion></span></p>
<c:if test="${not empty param.file}">
<c:set var="name" value="${param.file}${fn:endsWith(param.file, '.owl') || fn:endsWith(param.file, '.rdfs') ? '' : '.rdfs'}"/>
<pre id="content"><%= show(application, "/WEB-INF/onto/" + pageContext.getAttribute("name")) %></pre>
</c:if>
</body>
</html>
