// Stand-in for the engine API: the engine itself, handing RDF parsing and SPARQL evaluation on to Apache Jena.
package fr.inria.acacia.corese.api;

import fr.inria.acacia.corese.exceptions.EngineException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jena.atlas.iterator.Iter;
import org.apache.jena.datatypes.TypeMapper;
import org.apache.jena.graph.Graph;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.graph.compose.MultiUnion;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryException;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFParser;
import org.apache.jena.sparql.core.DatasetGraph;
import org.apache.jena.sparql.core.DatasetGraphFactory;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.engine.ResultSetStream;
import org.apache.jena.sparql.graph.GraphFactory;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.jena.vocabulary.XSD;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each loaded file is a named graph "file:" + its absolute path; queries see the union of all
 * graphs as their default graph, with OWL's kinds of classes and properties taken as RDFS's.
 */
class JenaEngine implements IEngine {

	private static final String COS_NS = "http://www.inria.fr/acacia/corese#";
	private static final String ENGINE_GRAPH = COS_NS + "engine";
	private static final String[] KNOWN_PREFIXES = { "rdf", RDF.getURI(), "rdfs", RDFS.getURI(), "owl", OWL.getURI(),
			"xsd", XSD.NS, "cos", COS_NS };

	private final Map<String, Graph> graphs = new LinkedHashMap<String, Graph>();
	private final Map<String, List<Query>> rules = new LinkedHashMap<String, List<Query>>();
	private final Map<String, String> properties = new HashMap<String, String>();
	private final Graph axioms = GraphFactory.createDefaultGraph();

	JenaEngine() {
		axioms.add(Triple.create(OWL.Class.asNode(), RDFS.subClassOf.asNode(), RDFS.Class.asNode()));
		for (org.apache.jena.rdf.model.Resource kind : Arrays.asList(OWL.ObjectProperty, OWL.DatatypeProperty,
				OWL.FunctionalProperty, OWL.InverseFunctionalProperty, OWL.SymmetricProperty, OWL.TransitiveProperty))
			axioms.add(Triple.create(kind.asNode(), RDFS.subClassOf.asNode(), RDF.Property.asNode()));
	}

	@Override
	public IResults SPARQLQuery(String query) throws EngineException {
		return SPARQLQuery(query, null);
	}

	@Override
	public synchronized IResults SPARQLQuery(String query, IModel context) throws EngineException {
		Query parsed;
		try {
			parsed = QueryFactory.create(translate(query));
		} catch (QueryException qe) {
			throw new EngineException("Invalid query " + query + ": " + qe.getMessage(), qe);
		}
		try (QueryExecution execution = QueryExecutionFactory.create(parsed, DatasetFactory.wrap(dataset()))) {
			if (parsed.isAskType())
				return new Results(execution.execAsk(), new String[0], new ArrayList<IResult>());
			ResultSet rows = execution.execSelect();
			List<String> variables = rows.getResultVars();
			String max = properties.get("corese.result.max");
			int limit = max == null ? Integer.MAX_VALUE : Integer.parseInt(max);
			Map<Node, Result> results = new LinkedHashMap<Node, Result>();
			while (rows.hasNext()) {
				QuerySolution row = rows.next();
				Node key = node(row.get(variables.get(0)));
				if (!results.containsKey(key) && results.size() >= limit)
					break;
				Result result = results.computeIfAbsent(key, k -> new Result());
				for (String variable : variables)
					result.add(variable, node(row.get(variable)));
			}
			return new Results(!results.isEmpty(), variables.toArray(new String[0]), new ArrayList<IResult>(results.values()));
		} catch (RuntimeException re) {
			throw new EngineException("Query failed " + query + ": " + re.getMessage(), re);
		}
	}

	@Override
	public boolean SPARQLValidate(String query) {
		try {
			QueryFactory.create(translate(query));
			return true;
		} catch (QueryException qe) {
			return false;
		}
	}

	@Override
	public String emptyResult(IResults results) {
		return ResultSetFormatter.asXMLString(ResultSetStream.create(Var.varList(Arrays.asList(results.getVariables())), Iter.nullIterator()));
	}

	@Override
	public void load(String source) throws EngineException {
		load(source, null);
	}

	/**
	 * Loads a file, or a directory walked recursively, leaving out the file or folder named by
	 * param.
	 */
	@Override
	public synchronized void load(String source, String param) throws EngineException {
		File file = new File(source);
		if (!file.exists())
			throw new EngineException("Can't load " + source + ": no such file or directory.", null);
		load(file, param == null ? null : new File(param), true);
	}

	private void load(File file, File excluded, boolean given) throws EngineException {
		if (file.equals(excluded))
			return;
		String name = file.getName();
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children)
				load(child, excluded, false);
		} else if (name.endsWith(".rul")) {
			loadRules(file);
		} else if (given || name.endsWith(".rdf") || name.endsWith(".rdfs") || name.endsWith(".owl")) {
			loadGraph(file, Lang.RDFXML);
		}
	}

	private void loadGraph(File file, Lang lang) throws EngineException {
		Graph graph = GraphFactory.createDefaultGraph();
		try {
			RDFParser.source(file.toPath()).lang(lang).parse(graph);
		} catch (RuntimeException re) {
			throw new EngineException("Can't load " + file.getAbsolutePath() + ": " + re.getMessage(), re);
		}
		graphs.put("file:" + file.getAbsolutePath(), graph);
	}

	/**
	 * A rule file holds rdf:RDF/cos:rule elements, each with a cos:if pattern and a cos:then
	 * template, both written in braces.
	 */
	private void loadRules(File file) throws EngineException {
		List<Query> fileRules = new ArrayList<Query>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList nodes = factory.newDocumentBuilder().parse(file).getElementsByTagNameNS(COS_NS, "rule");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element rule = (Element) nodes.item(i);
				String ifClause = rule.getElementsByTagNameNS(COS_NS, "if").item(0).getTextContent();
				String thenClause = rule.getElementsByTagNameNS(COS_NS, "then").item(0).getTextContent();
				fileRules.add(QueryFactory.create(prefixes() + "CONSTRUCT " + thenClause + " WHERE " + rewritePaths(ifClause)));
			}
		} catch (Exception e) {
			throw new EngineException("Can't load rules " + file.getAbsolutePath() + ": " + e.getMessage(), e);
		}
		rules.put(file.getAbsolutePath(), fileRules);
	}

	@Deprecated
	@Override
	public void loadDir(String dirname) throws EngineException {
		load(dirname);
	}

	@Override
	public synchronized void loadTriple(String uri) throws EngineException {
		loadGraph(new File(uri), Lang.NTRIPLES);
	}

	/**
	 * Writes the triples of the RDF/XML file input as N-Triples into the file output.
	 */
	@Override
	public void translate(String input, String output) throws EngineException {
		try (OutputStream out = new FileOutputStream(output)) {
			RDFDataMgr.write(out, RDFParser.source(new File(input).toPath()).lang(Lang.RDFXML).toGraph(), Lang.NTRIPLES);
		} catch (IOException | RuntimeException e) {
			throw new EngineException("Can't translate " + input + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Applies every loaded rule until nothing new comes out, adding the conclusions to the
	 * engine's graph.
	 */
	@Override
	public synchronized void runRuleEngine() {
		if (!Boolean.parseBoolean(properties.get("corese.rule.run")))
			return;
		Graph inferred = engineGraph();
		boolean added = true;
		while (added) {
			added = false;
			for (List<Query> fileRules : rules.values()) {
				for (Query rule : fileRules) {
					try (QueryExecution execution = QueryExecutionFactory.create(rule, DatasetFactory.wrap(dataset()))) {
						for (Triple triple : execution.execConstruct().getGraph().find().toList()) {
							if (!inferred.contains(triple)) {
								inferred.add(triple);
								added = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void setProperty(String propertyName, String propertyValue) {
		properties.put(propertyName, propertyValue);
	}

	@Override
	public String getProperty(String pname) {
		return properties.get(pname);
	}

	@Override
	public synchronized IRelation createAttribute(String subject, String name, String type, String value) {
		Node literal = type == null ? NodeFactory.createLiteralString(value)
				: NodeFactory.createLiteralDT(value, TypeMapper.getInstance().getSafeTypeByName(type));
		return add(Triple.create(NodeFactory.createURI(subject), NodeFactory.createURI(name), literal));
	}

	@Override
	public synchronized IRelation createRelation(String name, String subject, String type, String object) {
		return add(Triple.create(NodeFactory.createURI(subject), NodeFactory.createURI(name), NodeFactory.createURI(object)));
	}

	@Override
	public IResource createResource(String uri, String graph, String source) {
		return new Item(NodeFactory.createURI(uri));
	}

	private Item add(Triple triple) {
		engineGraph().add(triple);
		return new Item(triple);
	}

	private Graph engineGraph() {
		return graphs.computeIfAbsent(ENGINE_GRAPH, name -> GraphFactory.createDefaultGraph());
	}

	private DatasetGraph dataset() {
		List<Graph> all = new ArrayList<Graph>(graphs.values());
		all.add(axioms);
		DatasetGraph dataset = DatasetGraphFactory.create(new MultiUnion(all.toArray(new Graph[0])));
		for (Map.Entry<String, Graph> graph : graphs.entrySet())
			dataset.addGraph(NodeFactory.createURI(graph.getKey()), graph.getValue());
		return dataset;
	}

	/**
	 * Translates the engine's query language into SPARQL 1.1: known prefixes, counts, namespace()
	 * and the hierarchy that rdf:type, rdfs:subClassOf and rdfs:subPropertyOf follow.
	 */
	private String translate(String query) {
		String sparql = query.replaceAll("(?i)SELECT\\s+MERGE\\s+count\\((\\?\\w+)\\)\\s+as\\s+(\\?\\w+)", "SELECT (COUNT(DISTINCT $1) AS $2)")
				.replaceAll("(?i)occurrence\\((\\?\\w+)\\)\\s+as\\s+(\\?\\w+)", "(COUNT($1) AS $2)")
				.replaceAll("namespace\\(([^()]+)\\)", "IRI(REPLACE(STR($1), \"[^#/]*\\$\", \"\"))");
		return prefixes() + rewritePaths(sparql);
	}

	/**
	 * direct::p matches asserted triples only; without it, rdfs:subClassOf and rdfs:subPropertyOf
	 * reach every ancestor and rdf:type follows rdfs:subClassOf.
	 */
	private static String rewritePaths(String pattern) {
		return pattern.replaceAll("(?<!direct::)rdfs:(subClassOf|subPropertyOf)(?![\\w+*])", "rdfs:$1+")
				.replaceAll("(?<!direct::)rdf:type(?![\\w/])", "rdf:type/rdfs:subClassOf*")
				.replace("direct::", "");
	}

	private String prefixes() {
		List<String> pairs = new ArrayList<String>(Arrays.asList(KNOWN_PREFIXES));
		String namespaces = properties.get("corese.gui.namespace");
		if (namespaces != null && namespaces.trim().length() > 0)
			pairs.addAll(Arrays.asList(namespaces.trim().split("\\s+")));
		StringBuilder header = new StringBuilder();
		for (int i = 0; i + 1 < pairs.size(); i += 2)
			header.append("PREFIX ").append(pairs.get(i)).append(": <").append(pairs.get(i + 1)).append(">\n");
		return header.toString();
	}

	private static Node node(RDFNode value) {
		return value == null ? null : value.asNode();
	}

	private static String text(Node node) {
		if (node.isLiteral())
			return node.getLiteralLexicalForm();
		return node.isURI() ? node.getURI() : "_:" + node.getBlankNodeLabel();
	}

	private static class Results implements IResults {
		private final boolean success;
		private final String[] variables;
		private final List<IResult> results;

		Results(boolean success, String[] variables, List<IResult> results) {
			this.success = success;
			this.variables = variables;
			this.results = results;
		}

		@Override
		public boolean getSuccess() {
			return success;
		}

		@Override
		public String[] getVariables() {
			return variables;
		}

		@Override
		public Enumeration<IResult> getResults() {
			return Collections.enumeration(results);
		}
	}

	/**
	 * The rows that share the value of the first variable, with the distinct values of each
	 * variable in the order they came.
	 */
	private static class Result implements IResult {
		private final Map<String, List<Node>> values = new HashMap<String, List<Node>>();

		void add(String variable, Node value) {
			List<Node> list = values.computeIfAbsent(variable, v -> new ArrayList<Node>());
			if (value != null && !list.contains(value))
				list.add(value);
		}

		@Override
		public String getStringValue(String var) {
			List<Node> list = values.get(var);
			return list == null || list.isEmpty() ? null : text(list.get(0));
		}

		@Override
		public String[] getStringValues(String var) {
			List<String> texts = new ArrayList<String>();
			for (Node value : values.getOrDefault(var, Collections.<Node>emptyList()))
				texts.add(text(value));
			return texts.toArray(new String[0]);
		}

		@Override
		public IResultValue getResultValue(String var) {
			List<Node> list = values.get(var);
			return list == null || list.isEmpty() ? null : new Item(list.get(0));
		}
	}

	/**
	 * A value, triple or resource the engine hands back.
	 */
	private static class Item implements IResultValue, IRelation, IResource {
		private final Object value;

		Item(Object value) {
			this.value = value;
		}

		@Override
		public boolean isNumber() {
			return value instanceof Node && ((Node) value).isLiteral() && ((Node) value).getLiteralValue() instanceof Number;
		}

		@Override
		public String getStringValue() {
			return value instanceof Node ? text((Node) value) : value.toString();
		}

		@Override
		public String toString() {
			return getStringValue();
		}
	}
}
