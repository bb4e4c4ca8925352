package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.util.Helper;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Add a concept to the ontology file. The tag accept the following attributes:
 * <ul>
 *  <li>id: the concept id (optional).</li>
 *  <li>label: the concept label (optional).</li>
 *  <li>comment: the concept comment (optional).</li>
 *  <li>lang: the language used if comment and/or label are set.</li>
 *  <li>superclass: a super-class of the added concept (optional)</li>
 *  <li>superclasses: a list of super-classes of the added concept (optional).</li>
 * </ul>
 */
public class AddConceptTag extends AbstractAddConceptOrPropTag {
	/**
	 * This setter and setSuperclass overwrite each other, so the last one set wins.
	 */
	public void setSuperclasses(Iterable<String> parents) {
		this.parents = parents;
	}
	
	public void setSuperclass(String parent) {
		parents = new LinkedList<String>();
		((List<String>)parents).add(parent);
	}
	
	protected String generateContent() {
		StringBuffer tmp = new StringBuffer();
		
		// When no id is given, a fresh one is generated and stored in the field, so it stays
		// readable after the tag runs.
		if (id == null || id.trim().length() == 0) {
			id = Helper.generateID();
		}
		
		// Namespaces are declared on the root element so the fragment can be parsed standalone.
		tmp.append("<rdfs:Class xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" rdf:ID=\"" + escapeXml(id) + "\">");
		tmp.append(addLabelAndComment());
		if (parents != null)
			for (String uri : parents)
				tmp.append("<rdfs:subClassOf rdf:resource=\"" + escapeXml(uri) + "\" />");
		tmp.append("</rdfs:Class>");
		
		return tmp.toString();
	}

	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
