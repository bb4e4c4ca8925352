/*
 * Applies one add, del or replace edit to an annotation DOM, at the nodes an XPath selects. The
 * DOM is either a Document given through dom or one parsed from the annotation file. The tag body,
 * wrapped in a modif element that declares the dynamic-attribute namespaces, supplies the new
 * content, and the same prefixes resolve the XPath. Only a DOM parsed from a file is written back,
 * with an optional engine reload; a given dom is changed in place.
 */
package fr.inria.semtags.edit.annot;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;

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

public class ModifyTag extends EditAnnotTag implements DynamicAttributes {

	private String kind;
	private String xpath;
	private HashMap<String, String> usedNamespaces;
	private Document source;

	public void setDom(Document dom) {
		this.source = dom;
	}

	/**
	 * @param kind
	 *            : one of add, replace, del
	 */
	public void setKind(String kind) {
		// An unrecognised kind leaves the field null, and doTag then rejects it.
		if (ADD.equals(kind) || DELETE.equals(kind) || REPLACE.equals(kind)) {
			this.kind = kind;
		}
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
	
	public void doTag() throws JspException, IOException {
		super.doTag();
		
		if (kind == null || kind.length() == 0) {
			throw new JspException("Wrong attribute: the 'kind' attribute's value must be one of 'add', 'del' or 'replace'.");
		}
		
		try {
			File annotFile = null;
			// When dom is given, annotFile stays null, and that turns off the file write further
			// down.
			if (source == null) {
				annotFile = new File(getFilename());
				if (!annotFile.exists()) {
					throw new JspException(
							"Can't modify annotation: annotation file " + getFilename()
									+ " does not exist.");
				}
				
				source = DOMHelper.parse(annotFile);
			}
			// read XML from tag body, then build a Document containing
			// the XML to apply with the Xpath/Kind expression
			
			StringBuffer buffer = new StringBuffer();
			Document modifs = null;
			
			// if kind is "del", the content to modify is to be deleted -- thus 
			// use of modifs will be useless
			if (!kind.equals(DELETE)) {
				StringWriter out = new StringWriter();
				String content;
				if (getJspBody() == null) {
					throw new JspException("Tag's body must not be empty while attribute 'kind' is not 'del'.");
				}
				getJspBody().invoke(out);
				content = out.toString();
				
				// Example: prefix ex mapped to u with body <ex:a/> builds <modif
				// xmlns:ex="u"><ex:a/></modif>, so the prefixes used in the body resolve.
				buffer.append("<modif ");
				if (usedNamespaces != null) {
					for (String prefix : usedNamespaces.keySet()) {
						buffer.append(" xmlns:" + prefix + "=\""
								+ usedNamespaces.get(prefix) + "\"");
					}
				}
				buffer.append(">");
				buffer.append(content);
				buffer.append("</modif>");
				modifs = DOMHelper.parse(buffer.toString());
			}

			// updateAllNodes returns false only when the XPath result is null; zero matches still
			// return true, so the file is rewritten unchanged.
			if (updateAllNodes(source, modifs, new NamespaceContextImpl(usedNamespaces), xpath, kind) && annotFile != null) {
				// store
				DOMHelper.serialize(source, annotFile);
				
				// reload engine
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
