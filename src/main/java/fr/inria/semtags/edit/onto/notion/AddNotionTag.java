package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Inserter of concept or property in an ontology. Note: the source ontology attribute must be set!
 * The tag waits for RDF at the XML top-level (hence no prefix on elements).<br/>
 * Example for concept insertion:
 * <pre>
 * &lt;acsemtag:addNotion filename="/tmp/owl/testGeoFlore.rdf" forceUpdate="true"&gt;
 *   &lt;rdfs:Class rdf:ID="Flora"/&gt;
 * &lt;/acsemtag:addNotion&gt;
 * </pre>
 * Example for properties insertion:
 * <pre>
 * &lt;acsemtag:addNotion filename="/tmp/owl/testGeoFlore.rdf" forceUpdate="true"&gt;
 *   &lt;owl:ObjectProperty rdf:ID="p1"/&gt;
 *   &lt;owl:ObjectProperty rdf:ID="p2"/&gt;
 * &lt;/acsemtag:addNotion&gt;
 * </pre>
 */
public class AddNotionTag extends EditOntoTag {
	
	@Override
	public void doTag() throws JspException, IOException {
		// The tag body must hold well-formed XML with a single root element, or parsing fails with
		// a JspException.
		super.doTag();
		
		StringWriter out = new StringWriter();
		// This dereferences the body without a check, so a bodiless tag fails here.
		getJspBody().invoke(out);
		String newNotionContent = out.toString();

		try {
			Document newNotion = DOMHelper.parse(newNotionContent);
			addToOntology(newNotion);
		} catch (SAXException se) {
			throw new JspException(se);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		}
	}
}
