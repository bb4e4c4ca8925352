<%@ include file="/WEB-INF/taglibs.jspf" %>
<%@ page import="fr.inria.semtags.view.NotionHelper" %>
<%
	String uri = opt(request.getParameter("uri")) == null ? "http://example.org/zoo#Animal" : request.getParameter("uri");
	String lang = opt(request.getParameter("lang")) == null ? "en" : request.getParameter("lang");
	pageContext.setAttribute("uri", uri);
	pageContext.setAttribute("lang", lang);
%>
<h1>Ontology</h1>
<form action="view.jsp">
  URI <input name="uri" size="40" value="${fn:escapeXml(uri)}"/> language <input name="lang" size="3" value="${fn:escapeXml(lang)}"/>
  sort <input name="sort" value="${fn:escapeXml(param.sort)}"/> <label><input type="checkbox" name="reverse"/> reverse</label>
  sortProcess <input name="sortProcess" size="5" value="${fn:escapeXml(param.sortProcess)}"/>
  begin <input name="begin" size="2" value="${fn:escapeXml(param.begin)}"/> end <input name="end" size="2" value="${fn:escapeXml(param.end)}"/>
  <button>Show</button>
</form>

<h2>Labels and comments of ${fn:escapeXml(uri)}</h2>
<p>In ${fn:escapeXml(lang)}: <span id="labels"><s:forEachLabel uri="${uri}" lang="${lang}" var="label">[${label}]</s:forEachLabel></span></p>
<p>In all languages: <span id="allLabels"><s:forEachLabel uri="${uri}" var="label" varStatus="status">[${status.count}:${label}]</s:forEachLabel></span></p>
<p>Comments in ${fn:escapeXml(lang)}: <span id="comments"><s:forEachComment uri="${uri}" lang="${lang}" var="comment">[${comment}]</s:forEachComment></span></p>
<p>All comments: <span id="allComments"><s:forEachComment uri="${uri}" var="comment">[${comment}]</s:forEachComment></span></p>
<p>NotionHelper: label <span id="helperLabel"><%= NotionHelper.getLabel(pageContext, uri, lang, false) %></span>,
all labels <span id="helperLabels"><%= NotionHelper.getLabel(pageContext, uri, null, true) %></span>,
comment <span id="helperComment"><%= NotionHelper.getComment(pageContext, uri, lang, false) %></span>,
all comments <span id="helperComments"><%= NotionHelper.getComment(pageContext, uri, null, true) %></span></p>

<h2>Hierarchy</h2>
<p>Root concepts: <span id="rootConcepts"><s:forEachRootConcept var="root" sort='<%= opt(request.getParameter("sort")) %>'
    reverse="${param.reverse == 'on'}" sortProcess='<%= opt(request.getParameter("sortProcess")) %>'
    begin="${empty param.begin ? 0 : param.begin}" end="${empty param.end ? -1 : param.end}">[${root}]</s:forEachRootConcept></span></p>
<p>Root properties: <span id="rootProperties"><s:forEachRootProperty var="root" sort='<%= opt(request.getParameter("sort")) %>'
    reverse="${param.reverse == 'on'}">[${root}]</s:forEachRootProperty></span></p>
<p>Direct sub notions: <span id="subNotions"><s:forEachSubNotion root="${uri}" var="sub">[${sub}]</s:forEachSubNotion></span></p>
<p>Direct super notions: <span id="superNotions"><s:forEachSuperNotion root="${uri}" var="sup">[${sup}]</s:forEachSuperNotion></span></p>

<h2>Choosing a notion under ${fn:escapeXml(uri)}</h2>
<p>Children: <s:selectNotion root="${uri}" lang="${lang}" selected="${param.selected}" header="(choose)" id="children" name="children"/></p>
<p>Whole tree, all labels: <s:selectNotion root="${uri}" recurse="true" all="true" id="tree" name="tree"/></p>
<div id="radios"><s:inputListNotion root="${uri}" name="radio" lang="${lang}" selected="${param.selected}" class="radios"/></div>
<div id="checkboxes"><s:inputListNotion root="${uri}" name="check" recurse="true" multiple="true" lang="${lang}" selected="${paramValues.selected}"/></div>

<h2>Instances and sources</h2>
<p>Direct count <span id="directCount"><%= NotionHelper.getDirectInstanceNb(pageContext, uri) %></span>,
all instances <span id="allCount"><%= NotionHelper.getAllInstanceNb(pageContext, uri) %></span></p>
<p>Defined in <span id="source"><%= NotionHelper.getFileSourceDef(pageContext, uri) %></span></p>
<p>Sources where <code>?x ?p &lt;uri&gt;</code> is used: <span id="patternSources"><%= NotionHelper.getSourcesForPattern(pageContext, "?x ?p <" + uri + ">") %></span></p>
<p>Concept <span id="isConcept"><%= NotionHelper.isConcept(pageContext, uri) %></span>,
property <span id="isProperty"><%= NotionHelper.isProperty(pageContext, uri) %></span></p>
</body>
</html>
