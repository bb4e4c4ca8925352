<%@ include file="/WEB-INF/taglibs.jspf" %>
<%@ page import="fr.inria.semtags.util.Helper,fr.inria.semcore.EngineWrapper,fr.inria.semcore.util.SoftHashMap,fr.inria.semcore.xml.DOMHelper,fr.inria.acacia.corese.api.*,java.io.StringWriter" %>
<%
	String text = opt(request.getParameter("text")) == null ? "cats & dogs / été" : request.getParameter("text");
	String uri = opt(request.getParameter("uri")) == null ? "http://example.org/zoo#Cat" : request.getParameter("uri");
	EngineWrapper engine = (EngineWrapper) application.getAttribute("defaultEngineWrapper");
%>
<h1>Library calls</h1>
<form action="library.jsp">text <input name="text" value="<%= text.replace("&", "&amp;").replace("\"", "&quot;") %>"/>
URI <input name="uri" size="40" value="<%= uri %>"/> <button>Show</button></form>

<h2>Dates (semtags.util.Helper)</h2>
<p>Today <span id="today"><%= Helper.getTodayDate() %></span>, as yyyy-MM-dd <span id="todayPattern"><%= Helper.getFormattedTodayDate("yyyy-MM-dd") %></span>,
in French <span id="todayFr"><%= Helper.getFormattedTodayDate("fr") %></span>, the epoch as MM/yyyy <span id="epoch"><%= Helper.getFormattedDate(0L, "MM/yyyy") %></span></p>
<p>WEB-INF/onto/zoo.rdfs changed at <span id="lastUpdate"><%= Helper.getLastUpdatingDate("WEB-INF/onto/zoo.rdfs", pageContext) %></span>,
on <span id="lastUpdateFormatted"><%= Helper.getFormattedLastUpdatingDate("yyyy-MM-dd", "WEB-INF/onto/zoo.rdfs", pageContext) %></span>;
a missing file gives <span id="missingUpdate"><%= Helper.getLastUpdatingDate("WEB-INF/none.rdf", pageContext) %></span></p>

<h2>GET parameters and passwords</h2>
<% String encoded = Helper.encode(text); %>
<p>Encoded <span id="encoded"><%= encoded %></span>, decoded again <span id="decoded"><%= Helper.decode(encoded).replace("&", "&amp;") %></span></p>
<% String encrypted = Helper.encrypt(text); %>
<p>Encrypted and decrypted again <span id="decrypted"><%= Helper.decrypt(encrypted).replace("&", "&amp;") %></span>,
the encrypted form differs: <span id="encryptedDiffers"><%= !encrypted.equals(text) %></span></p>

<h2>URIs</h2>
<p>Generated ID <span id="generatedID"><%= Helper.generateID() %></span>, namespace <span id="namespace"><%= Helper.getNamespace(uri) %></span>,
ID <span id="id"><%= Helper.getID(uri) %></span></p>
<p>A new URI from <%= Helper.getID(uri) %> in its namespace <span id="newURI"><%= Helper.generateURIFrom(Helper.getID(uri), Helper.getNamespace(uri), engine) %></span>,
and from the text without checking <span id="createdID"><%= fr.inria.semcore.util.Helper.createIDFrom(text, "http://example.org/zoo#", null).replace("&", "&amp;") %></span></p>

<h2>XSLT, soft map and engine (semcore)</h2>
<% StringWriter names = new StringWriter();
   DOMHelper.processXSLT(new File(application.getRealPath("/WEB-INF/xsl/names.xsl")).toURI().toString(),
           new String(Files.readAllBytes(new File(application.getRealPath("/WEB-INF/annot/animals.rdf")).toPath()), "UTF-8"), names); %>
<div id="xslt"><%= names %></div>
<% SoftHashMap<String, String> map = new SoftHashMap<String, String>();
   map.put("cat", "chat");
   map.put("dog", "chien"); %>
<p>Soft map: cat is <span id="softGet"><%= map.get("cat") %></span>, <span id="softSize"><%= map.size() %></span> entries,
dog is there: <span id="softContains"><%= map.containsKey("dog") %></span></p>
<% EngineWrapper library = new EngineWrapper();
   library.load(application.getRealPath("/WEB-INF/onto/zoo.rdfs"));
   library.createRelation("http://www.w3.org/2000/01/rdf-schema#subClassOf", "http://example.org/zoo#Hamster", null, "http://example.org/zoo#Mammal");
   library.createAttribute("http://example.org/zoo#Hamster", "http://www.w3.org/2000/01/rdf-schema#label", null, "hamster");
   File triples = File.createTempFile("zoo", ".nt");
   library.translate(application.getRealPath("/WEB-INF/onto/zoo.rdfs"), triples.getAbsolutePath());
   IResults children = library.SPARQLQuery("SELECT ?x WHERE { ?x direct::rdfs:subClassOf <http://example.org/zoo#Mammal> } ORDER BY ?x"); %>
<p>An engine of its own, loaded with zoo.rdfs and a created hamster:
<span id="libraryQuery"><% for (Enumeration<IResult> e = children.getResults(); e.hasMoreElements();) out.print("[" + e.nextElement().getStringValue("x") + "]"); %></span>;
zoo.rdfs as N-Triples: <span id="translated"><%= Files.readAllLines(triples.toPath()).size() %></span> triples;
a resource <span id="resource"><%= library.createResource("http://example.org/zoo#Hamster", null, null) %></span></p>
<% triples.delete(); %>
</body>
</html>
