package fr.inria.semcore.sparql;

/**
 * Class with static methods about basic SPARQL Queries
 * 
 *
 */
public class BasicQueries {
	
	/**
	 * Lists all labels of given URI
	 * 
	 * @param uri
	 * @param lang
	 *            uses <code>lang</code> if <code>lang</code> is not empty
	 */
	public static final String getLabelsQuery(String uri, String lang){

		// The URI is escaped before going inside <...>, so a space or angle bracket cannot end the
		// IRI early.
		String query = new StringBuilder("SELECT ?label WHERE { <").append(escapeIri(uri)).append("> rdfs:label ?label . ").toString();
		
		// add specific languages
		if (lang != null && lang.length() > 0)
			query += new StringBuilder("FILTER (lang(?label) = '").append(escapeLiteral(lang)).append("') ").toString();

		query += "} ORDER BY ?label";

		return query;
	}

	/**
	 * Lists all comments of given URI
	 * 
	 * @param uri
	 * @param lang
	 *            uses <code>lang</code> if <code>lang</code> is not empty
	 */
	public static final String getCommentsQuery(String uri, String lang) {

		String query = new StringBuilder("SELECT ?comment WHERE { <").append(escapeIri(uri)).append("> rdfs:comment ?comment . ").toString();

		// add specific languages
		if (lang != null && lang.length() > 0)
			query += new StringBuilder("FILTER (lang(?comment) = '").append(escapeLiteral(lang)).append("') ").toString();

		query +="} ORDER BY ?comment" ;

		return query;
	}	
	
	/**
	 * Gets the children of given URI (with labels).
	 * 
	 * @param uri
	 * @param lang
	 *            uses <code>lang</code> if <code>lang</code> is not empty
	 * @param fullHierarchy
	 *            false: direct children, true: all descendants
	 */
	public static final String getChildrenLabelQuery(String uri, String lang, boolean fullHierarchy) {
		String query = "SELECT ?x ?label WHERE { ?x rdfs:label ?label . ";
		
			// choose label language
		if (lang != null && lang.length() > 0)
			query += new StringBuilder("FILTER (lang(?label) = '").append(escapeLiteral(lang)).append("') ").toString();

		if (fullHierarchy) {
			// Without direct::, subClassOf and subPropertyOf match all descendants, not only
			// direct children.
			query += new StringBuilder("{{ ?x rdfs:subClassOf <").append(escapeIri(uri)).append("> } ").toString();
			query += "UNION";
			query += new StringBuilder("{ ?x rdfs:subPropertyOf <").append(escapeIri(uri)).append("> }} ").toString();
		} else {
			// add classes and properties
			query += new StringBuilder("{{ ?x direct::rdfs:subClassOf <").append(escapeIri(uri)).append("> } ").toString();
			query += "UNION";
			query += new StringBuilder("{ ?x direct::rdfs:subPropertyOf <").append(escapeIri(uri)).append("> }} ").toString();
			
		}

		query += "} ORDER BY ?label";

		return query;
	}

	/**
	 * Gets the children of given URI.
	 * 
	 * @param uri 
	 */
	public static final String getChildrenQuery(String uri) {
		return getChildrenQuery(uri, null, false, null);
	}
	/**
	 * Gets the children of given URI.
	 * 
	 * @param uri
	 * @param sort additional URI to sort result
	 * @param reverse sort DESC or ASC
	 * @param sortProcess function to apply to sort URI
	 */
	public static final String getChildrenQuery(String uri, String sort, boolean reverse, String sortProcess) {
		
		// sort and sortProcess go into the query as they are, without escaping; only uri is
		// escaped.
		String query = new StringBuilder("SELECT ?x WHERE { { ?x direct::rdfs:subClassOf <").append(escapeIri(uri)).append("> } ")
				.append(" UNION ").append("{ ?x direct::rdfs:subPropertyOf <").append(escapeIri(uri)).append("> } ")
				.append(getSortAdditionalTriplets(sort, "?x")).append("} ORDER BY ")
				.append(getSortClause(sort, reverse, sortProcess, "?x")).toString();

		return query;
	}	

	/**
	 * Gets the parent of given URI.
	 * 
	 * @param uri
	 */
	public static final String getParentQuery(String uri) {
		return getParentQuery(uri, null, false, null);
	}
	
	/**
	 * Gets the parent of given URI.
	 * 
	 * @param uri
	 * @param sort additional URI to sort result
	 * @param reverse sort DESC or ASC
	 * @param sortProcess function to apply to sort URI
	 */
	public static final String getParentQuery(String uri, String sort, boolean reverse, String sortProcess) {

		String query = new StringBuilder("SELECT ?x WHERE { { <").append(escapeIri(uri)).append("> direct::rdfs:subClassOf ?x } ")
				.append("UNION ").append("{ <").append(escapeIri(uri)).append("> direct::rdfs:subPropertyOf ?x } ")
				.append(getSortAdditionalTriplets(sort, "?x")).append("} ORDER BY ")
				.append(getSortClause(sort, reverse, sortProcess, "?x")).toString(); 

		return query;
	}	
	
	/**
	 * Gets all parent-less classes.
	 */
	public static final String getRootConceptsQuery() {
		return getRootConceptsQuery(null, false, null);
	}
	
	/**
	 * Gets all parent-less classes.
	 * 
	 * @param sort additional URI to sort result
	 * @param reverse sort DESC or ASC
	 * @param sortProcess function to apply to sort URI
	 */
	public static final String getRootConceptsQuery(String sort, boolean reverse, String sortProcess) {

		// Root classes are those with no subClassOf triple; built-in rdfs, rdf and owl classes are
		// filtered out.
		String query = new StringBuilder("SELECT ?x WHERE { " + "?x rdf:type rdfs:Class . ")
				.append("OPTIONAL { ?x rdfs:subClassOf ?y } . ")
				.append("FILTER (!bound(?y)) . ")
				.append("FILTER (!(namespace(?x) = rdfs: )) . ")
				.append("FILTER (!(namespace(?x) = rdf: )) . ")
				.append("FILTER (!(namespace(?x) = owl: )) . ")
				.append(getSortAdditionalTriplets(sort, "?x")).append("} ORDER BY ")
				.append(getSortClause(sort, reverse, sortProcess, "?x")).toString();

		return query; 

	}	
	
	/**
	 * Gets all parent-less properties.
	 */
	public static final String getRootPropertiesQuery() {
		return getRootPropertiesQuery(null, false, null);
	}
	
	/**
	 * Gets all parent-less properties.
	 * 
	 * @param sort additional URI to sort result
	 * @param reverse sort DESC or ASC
	 * @param sortProcess function to apply to sort URI
	 */
	public static final String getRootPropertiesQuery(String sort, boolean reverse, String sortProcess) {
		// Root properties skip the rdfs, rdf and cos namespaces, unlike root concepts which skip
		// owl.
		String query = new StringBuilder("SELECT ?x WHERE { " + "?x rdf:type rdf:Property . ")
				.append("OPTIONAL { ?x rdfs:subPropertyOf ?y } . ")
				.append("FILTER (!bound(?y)) . ")
				.append("FILTER (!(namespace(?x) = rdfs: )) . ")
				.append("FILTER (!(namespace(?x) = rdf: )) . ")
				.append("FILTER (!(namespace(?x) = cos: )) . ")
				.append(getSortAdditionalTriplets(sort, "?x")).append("} ORDER BY ")
				.append(getSortClause(sort, reverse, sortProcess, "?x")).toString();

		return query;
	}	

	/**
	 * Gets directs instances of underlying Class/Property.
	 * 
	 * @param uri
	 */
	public static final String getDirectInstanceNbQuery(String uri) {
		return new StringBuilder("SELECT occurrence(?x) as ?count WHERE { " +
				"?x direct::rdf:type <").append(escapeIri(uri)).append("> }").toString();
	}

	/**
	 * Count the number of instances of the given class, and instances of its subclasses (no reasoning) or with its subproperties associated (no reasoning).
	 * 
	 * @param uri
	 */
	public static final String getAllInstanceNbQuery(String uri) {
		// The three patterns each add their matches to the count: direct instances, instances of
		// subclasses and instances of subproperties.
		return new StringBuilder("SELECT MERGE count(?x) as ?count WHERE { ") 
				.append("{?x rdf:type <").append(escapeIri(uri)).append(">} ")
				.append("UNION { ?x rdf:type ?y . ?y rdfs:subClassOf <").append(escapeIri(uri)).append("> } ")
				.append("UNION {?x rdf:type ?z . ?z rdfs:subPropertyOf <").append(escapeIri(uri)).append(">}}") 
				.toString();
	}	
	
	/**
	 * Gets all named graph referencing an identifier
	 * 
	 * @param uri of the identifier
	 */
	public static final String getSourceQuery(String uri) {
		return new StringBuilder("SELECT ?src WHERE { GRAPH ?src { <")
				.append(escapeIri(uri)).append("> ?p ?x } }").toString();
	}

	/**
	 * For each matching block of <code>pattern</code>, gets the named graph(s) this block belongs to. 
	 * 
	 * @param pattern pattern like "?x rdf:value ?v" to check, that doesn't contains '{' and '}'
	 */
	public static final String getSourceForPatternQuery(String pattern) { 
		// pattern is inserted unescaped; a brace in it would change the query's block structure.
		return new StringBuilder("SELECT DISTINCT ?src WHERE { GRAPH ?src { ")
				.append(pattern).append(" } }").toString();
	}
	
	public static String getImpactedSourcesCQuery(String uri) {
		// Finds named graphs where the URI appears as subject or as object.
		return new StringBuilder("SELECT ?src WHERE { GRAPH ?src { ")
				.append("{ <").append(escapeIri(uri)).append("> ?p1 ?x } ")
				.append("UNION ")
				.append("{ ?z ?p2 <").append(escapeIri(uri)).append("> } ")
				.append("} ")
				.append("}").toString(); 
	}
	
	public static String getImpactedSourcesPQuery(String uri) {
		// Finds named graphs where the URI appears as predicate, as subject, or as object.
		return new StringBuilder("SELECT ?src WHERE { GRAPH ?src { ")
				.append("{ ?x <").append(escapeIri(uri)).append("> ?y }")
				.append("UNION ")
				.append("{ <").append(escapeIri(uri)).append("> ?labelOrCommentOr ?z } ")
				.append("UNION ")
				.append("{ ?w ?subPropOr <").append(escapeIri(uri)).append("> } ")
				.append("} ")
				.append("}").toString(); 
	}
	
	public static String isConceptQuery(String uri) {
		return new StringBuilder("ASK { <")
				.append(escapeIri(uri))
				.append("> rdf:type rdfs:Class }").toString(); 
	}
	
	public static String isPropertyQuery(String uri) {
		return new StringBuilder("ASK { <")
				.append(escapeIri(uri))
				.append("> rdf:type rdf:Property }").toString(); 
	}
	
	public static String existQuery(String uri) {
		// True if the URI is an object or a subject anywhere; the third branch is already covered
		// by the second.
		return new StringBuilder("ASK { { ?x ?p <")
				.append(escapeIri(uri))
				.append("> } UNION { <").append(escapeIri(uri)).append("> ?y ?w } UNION { <").append(escapeIri(uri)).append("> rdf:type rdf:Property } }").toString();
	}
	
	/**
	 * Each control character, space or character from <>"{}|^`\ becomes %XX in hex; for example a
	 * space becomes %20 and "<" becomes %3C. Null passes through and prints as "null" when
	 * appended.
	 */
	private static String escapeIri(String uri) {
		if (uri == null)
			return null;
		StringBuilder sb = new StringBuilder(uri.length());
		for (char c : uri.toCharArray()) {
			if (c <= ' ' || "<>\"{}|^`\\".indexOf(c) >= 0)
				sb.append(String.format("%%%02X", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		// The backslash is replaced first so the backslashes added for quotes and newlines are not
		// doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * @param sort sort predicate, optionally followed by "@" and a language
	 * @param defaultVar subject variable of the sort triplet
	 * @return sort triplet to add to query, sort varName using the additional variable "?additional"
	 */
	private static String getSortAdditionalTriplets(String sort, final String defaultVar) {
		String additionalTriplets = "";
		
		if (sort == null)
			return "";

		// The last "@" splits predicate from language, so "rdfs:label@en" sorts on English labels
		// only.
		if (sort.contains("@")) {
			// set one language for additional sort
			int arobasIndex = sort.lastIndexOf("@");
			additionalTriplets = new StringBuilder(defaultVar).append(" ").append(sort.substring(0, arobasIndex)).append(" ?additional . ").toString();
			additionalTriplets += new StringBuilder("FILTER ( lang(?additional) = '").append(escapeLiteral(sort.substring(arobasIndex + 1))).append("' ) . ").toString();
		} else
			additionalTriplets = new StringBuilder(defaultVar).append(" ").append(sort).append(" ?additional . ").toString();
		
		return additionalTriplets;
	}
	
	/**
	 * With sort set, ordering uses ?additional from getSortAdditionalTriplets; for example sort
	 * "rdfs:label", reverse true and sortProcess "str" give DESC(str(?additional)).
	 */
	private static String getSortClause(String sort, boolean reverse, String sortProcess, String defaultVar) {
		String sortVariable = defaultVar;
		
		// choose between defaultVar or additionnal language selection
		if (sort != null)
			sortVariable = "?additional";
		
		// apply sortProcess
		if (sortProcess != null)
			sortVariable = new StringBuilder(sortProcess).append("(").append(sortVariable).append(")").toString();
		
		// choose the way to sort
		String additionalClause = new StringBuilder("ASC(").append(sortVariable).append(")").toString();
		if (reverse)
			additionalClause = new StringBuilder("DESC(").append(sortVariable).append(")").toString();
		
		return additionalClause;
	}
}
