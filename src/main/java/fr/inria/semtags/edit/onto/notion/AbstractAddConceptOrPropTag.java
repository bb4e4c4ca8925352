package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Tag factorising properties used by addConcept and addProperty tags.
 */
abstract public class AbstractAddConceptOrPropTag extends EditOntoTag {
	protected String id, label, comment, lang;
	protected Iterable<String> parents;

	public void setId(String id) {
		this.id = id;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Calls the parent tag first, then parses the generated fragment and adds it to the ontology.
	 * Parser failures are rethrown wrapped in a JspException.
	 */
	public void doTag() throws JspException, IOException {
		super.doTag();

		try {
			addToOntology(DOMHelper.parse(generateContent()));
		} catch (SAXException se) {
			throw new JspException(se);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		}
	}
	
	/**
	 * Build the RDF/XML content corresponding to the concept/property to add.
	 * If the id is not set, generate it.
	 */
	abstract protected String generateContent();
	
	/**
	 * Returns the RDF/XML content of added label and comment (if any).
	 */
	protected String addLabelAndComment() {
		StringBuffer tmp = new StringBuffer();
		
		// Blank or whitespace-only labels are skipped, so no empty rdfs:label is written. The same
		// test applies to comments below.
		if (label != null && label.trim().length() > 0) {
			// The lang value is applied to both label and comment. It is left out when blank, so
			// the literal gets no language tag.
			if (lang != null && lang.trim().length() > 0)
				tmp.append("<rdfs:label xml:lang=\"" + escapeXml(lang) + "\">" + escapeXml(label) + "</rdfs:label>");
			else
				tmp.append("<rdfs:label>" + escapeXml(label) + "</rdfs:label>");
		}
		if (comment != null && comment.trim().length() > 0) {
			if (lang != null && lang.trim().length() > 0)
				tmp.append("<rdfs:comment xml:lang=\"" + escapeXml(lang) + "\">" + escapeXml(comment) + "</rdfs:comment>");
			else
				tmp.append("<rdfs:comment>" + escapeXml(comment) + "</rdfs:comment>");
		}
		return tmp.toString();
	}

	/**
	 * The ampersand must be replaced first. Otherwise the '&' in entities produced by the later
	 * replacements would be escaped again, e.g. "<" would become "&amp;lt;".
	 */
	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
