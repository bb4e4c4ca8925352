package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.util.Helper;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Add a property to the ontology file. The tag accept the following attributes:
 * <ul>
 *  <li>id: the property id (optional).</li>
 *  <li>label: the property label (optional).</li>
 *  <li>comment: the property comment (optional).</li>
 *  <li>lang: the language used if comment and/or label are set.</li>
 *  <li>superprop: a super-property of the added property (optional)</li>
 *  <li>superprops: a list of super-properties of the added property (optional).</li>
 *  <li>domain: rdfs:domain of the added property (optional).</li>
 *  <li>domains: a list of rdfs:domain of the added property (optional).</li>
 *  <li>range: rdfs:range of the added property (optional).</li>
 *  <li>ranges: a list of rdfs:range of the added property (optional).</li>
 *  <li>functional: a boolean telling if the added property is functional (optional).</li>
 *  <li>inverseFunctional: a boolean telling if the added property is inverse functional (optional).</li>
 *  <li>symmetric: a boolean telling if the property is symmetric (optional).</li>
 *  <li>transitive: a boolean telling if the property is transitive (optional).</li>
 *  <li>equivalentTo: the property equivalent to the added property (optional).</li>
 *  <li>inverseOf: the inverse property of the added property (optional).</li>
 * </ul>
 */
public class AddPropertyTag extends AbstractAddConceptOrPropTag {
	public static String XSD_NS = "http://www.w3.org/2001/XMLSchema#";
	
	private Iterable<String> domains, ranges;
	private boolean isFunctional = false, isInverseFunctional = false, isSymmetric = false, isTransitive = false;
	private String equivalentTo, inverseOf;
	
	/**
	 * The singular and plural setters for superprops, domain and range each replace the other's
	 * list, so the last one set wins.
	 */
	public void setSuperprops(Iterable<String> parents) {
		this.parents = parents;
	}
	
	public void setSuperprop(String parent) {
		parents = new LinkedList<String>();
		((List<String>)parents).add(parent);
	}
	
	public void setDomains(Iterable<String> domains) {
		this.domains = domains;
	}
	
	public void setDomain(String domain) {
		domains = new LinkedList<String>();
		((List<String>)domains).add(domain);
	}
	
	public void setRanges(Iterable<String> ranges) {
		this.ranges = ranges;
	}
	
	public void setRange(String range) {
		ranges = new LinkedList<String>();
		((List<String>)ranges).add(range);
	}
	
	public void setEquivalentTo(String equivalentTo) {
		this.equivalentTo = equivalentTo;
	}
	
	public void setInverseOf(String inverseOf) {
		this.inverseOf = inverseOf;
	}
	
	public void setFunctional(boolean isFunctional) {
		this.isFunctional = isFunctional;
	}
	
	public void setInverseFunctional(boolean isInverseFunctional) {
		this.isInverseFunctional = isInverseFunctional;
	}
	
	public void setSymmetric(boolean isSymmetric) {
		this.isSymmetric = isSymmetric;
	}
	
	public void setTransitive(boolean isTransitive) {
		this.isTransitive = isTransitive;
	}
	
	@Override
	protected String generateContent() {
		StringBuffer tmp = new StringBuffer();
		
		if (id == null || id.trim().length() == 0) {
			id = Helper.generateID();
		}
		
		// The element type is decided twice, once for the opening tag and once for the closing
		// tag. Both calls read the same fields, so the two tags match.
		if (isObjectProperty())
			tmp.append("<owl:ObjectProperty xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" rdf:ID=\"" + escapeXml(id) + "\">");
		else
			tmp.append("<owl:DatatypeProperty xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" rdf:ID=\"" + escapeXml(id) + "\">");

		tmp.append(addLabelAndComment());
		
		// Functional alone never makes this an object property, so a functional property can still
		// be a DatatypeProperty.
		if (isFunctional)
			tmp.append("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#FunctionalProperty\" />");
		if (isInverseFunctional)
			tmp.append("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#InverseFunctionalProperty\" />");
		if (isTransitive)
			tmp.append("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#TransitiveProperty\" />");
		if (isSymmetric)
			tmp.append("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#SymmetricProperty\" />");
		
		if (inverseOf != null && inverseOf.trim().length() > 0)
			tmp.append("<owl:inverseOf rdf:resource=\"" + escapeXml(inverseOf) + "\"/>");
		if (equivalentTo != null && equivalentTo.trim().length() > 0)
			tmp.append("<owl:equivalentProperty rdf:resource=\"" + escapeXml(equivalentTo) + "\"/>");
		
		if (ranges != null)
			for (String uri : ranges)
				tmp.append("<rdfs:range rdf:resource=\"" + escapeXml(uri) + "\" />");
		if (domains != null)
			for (String uri : domains)
				tmp.append("<rdfs:domain rdf:resource=\"" + escapeXml(uri) + "\" />");
		if (parents != null)
			for (String uri : parents)
				tmp.append("<rdfs:subPropertyOf rdf:resource=\"" + escapeXml(uri) + "\" />");
		
		if (isObjectProperty())
			tmp.append("</owl:ObjectProperty>");
		else
			tmp.append("</owl:DatatypeProperty>");
		
		return tmp.toString();
	}
	
	/**
	 * A property is an object property if one of its characteristics requires it,
	 * if it has an inverse, or if one of its ranges is not an XML Schema datatype.
	 */
	private boolean isObjectProperty() {
		// Inverse functional, transitive and symmetric each force an object property here,
		// whatever the ranges are.
		if (isInverseFunctional || isTransitive || isSymmetric)
			return true;
		
		if (inverseOf != null && inverseOf.trim().length() > 0)
			return true;
		
		// One range outside the XSD namespace is enough to make this an object property. If there
		// are no ranges, or every range is an XSD type such as XSD_NS + "string", the result is a
		// datatype property.
		if (ranges != null && ranges.iterator().hasNext()) {
			for (String uri : ranges)
				if (!uri.trim().startsWith(XSD_NS))
					return true;
			return false;
		}
		return false;
	}

	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
