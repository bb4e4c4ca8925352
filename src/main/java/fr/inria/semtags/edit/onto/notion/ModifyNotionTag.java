package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Modifier of concept or property in an ontology. Note: the source ontology attribute must be set!
 * The tag waits for RDF at the XML top-level (hence no prefix on elements).<br/>
 * Example for concept modifying:
 * <pre>
 *  <acsemtag:modifyNotion kind="replace" xpath="//rdfs:Class[@rdf:resource='http://www.ontology.example/ontologies/test/original#titi']"
 *                        xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
 *                        xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#"
 *                        filename="/tmp/owl/testGeoFlore.rdf" forceUpdate="true">
 *    <rdfs:Class rdf:ID="titi">
 *      <rdfs:subClassOf rdf:resource="http://www.ontology.example/ontologies/test/original#toto"/>
 *      <rdfs:label xml:lang="en">tutu</rdfs:label>
 *    </rdfs:Class>
 *  </acsemtag:modifyNotion>
 * </pre>
 * Example for properties modifying:
 * <pre>
 *  <acsemtag:modifyNotion kind="replace" xpath="//owl:ObjectProperty[@rdf:ID='MyFirstProperty']"
 *                         xmlns:owl="http://www.w3.org/2002/07/owl#"
 *                         xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
 *                         xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#"
 *                         filename="/tmp/owl/testGeoFlore.rdf" forceUpdate="true">
 *    <owl:ObjectProperty rdf:ID="MyFirstProperty">
 *      <rdfs:domain rdf:resource="http://www.ontology.example/ontologies/test/original#Flora"/>
 *      <rdfs:range rdf:resource="http://www.ontology.example/ontologies/test/original#Animal"/>
 *    </owl:ObjectProperty>
 *  </acsemtag:modifyNotion>
 * </pre>
 */
public class ModifyNotionTag extends EditOntoTag implements DynamicAttributes {
	protected String kind, xpath;
	protected HashMap<String, String> usedNamespaces;
	
	/**
	 * Values other than add, del and replace are silently ignored, which leaves kind null. doTag
	 * then rejects the tag.
	 */
	public void setKind(String kind) {
		if (ADD.equals(kind) || DELETE.equals(kind) || REPLACE.equals(kind))
			this.kind = kind;
	}
	
	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
	
	public void setDynamicAttribute(String uri, String localName, Object value)
	throws JspException {
		if (usedNamespaces == null) {
			usedNamespaces = new HashMap<String, String>();
		}
		if (value != null) {
			usedNamespaces.put(localName, value.toString());
		}
	}
	
	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();
		
		if (kind == null || kind.length() == 0) {
			throw new JspException("Wrong attribute: the 'kind' attribute's value must be one of 'add', 'del' or 'replace'.");
		}
		
		File ontoFile = new File(getFilename());
		
		if (!ontoFile.exists()) {
			throw new JspException("Can't modify ontology: ontology file " + getFilename() + " does not exist.");
		}
		
		// Read new nodes from tag body
		StringBuffer buffer = new StringBuffer();
		// For del, no body is read and the buffer stays empty, so nothing is parsed below.
		if (!kind.equals(DELETE)) {
			StringWriter out = new StringWriter();
			if (getJspBody() == null) throw new JspException("Tag's body must not be empty while attribute 'kind' is not 'del'.");
			getJspBody().invoke(out);
			String content = out.toString();

			// The body is wrapped in a modif root element so that it may hold several top-level
			// nodes. The namespaces from the dynamic attributes are declared on this wrapper.
			buffer.append("<modif ");
			if (usedNamespaces != null) {
				for (String prefix : usedNamespaces.keySet()) {
					buffer.append(" xmlns:" + prefix + "=\"" + usedNamespaces.get(prefix) + "\"");
				}
			}
			buffer.append(">");
			buffer.append(content);
			buffer.append("</modif>");
		}
		
		try {
			Document modifs = kind.equals(DELETE) ? null : DOMHelper.parse(buffer.toString());
			Document source = DOMHelper.parse(ontoFile);
			// The file is written and the engine reloaded only when updateAllNodes reports a
			// change. usedNamespaces may still be null here if no dynamic attributes were set.
			if (updateAllNodes(source, modifs, new NamespaceContextImpl(usedNamespaces), xpath, kind)) {
				DOMHelper.serialize(source, ontoFile);
				if (forceUpdate) {
					engine.reload(true);
				}
			}
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch (SAXException saxe) {
			throw new JspException(saxe);
		} catch (TransformerException te) {
			throw new JspException(te);
		}
	}
}
