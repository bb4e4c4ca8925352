/*
 * Rewrites the clauses of an existing rule file in place. It resolves the file through getFilename
 * and parses it. For each clause that was given, it replaces the text of the first matching cos:if
 * or cos:then element, then writes the DOM back to the same file. A missing file is an error. The
 * engine reloads afterwards only when forceUpdate is set and the rewrite succeeded.
 */
package fr.inria.semtags.edit.rule;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModifyRuleTag extends AbstractAddOrModifyRuleTag {

	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();
		String ruleFilename = getFilename();
		File ruleFile = new File(ruleFilename);

		if (!ruleFile.exists()) {
			throw new JspException("Can't modify rule: rule file " + ruleFilename + " does not exist.");
		}

		try {
			Document ruleDoc = DOMHelper.parse(ruleFile);
			
			// Binds the rdf and cos prefixes used in the XPath expressions below to the namespace
			// URIs that rule files use.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			map.put("cos", AbstractAddOrModifyRuleTag.COS_NS);
			NamespaceContext nsc = new NamespaceContextImpl(map);
		
			NodeList nodes;
			// A null clause keeps the existing text, and if no matching element exists that clause
			// changes nothing.
			if (ifClause != null) {
				nodes = DOMHelper.processXPath("rdf:RDF/cos:rule/cos:if", ruleDoc, nsc);
				if (nodes.getLength() > 0) {
					// setTextContent stores plain text, so the serializer escapes characters like
					// < itself. Here the braces get surrounding spaces, unlike AddRuleTag's
					// output.
					nodes.item(0).setTextContent("{ " + ifClause + " }");
				}
			}
			
			if (thenClause != null) {
				nodes = DOMHelper.processXPath("rdf:RDF/cos:rule/cos:then", ruleDoc, nsc);
				if (nodes.getLength() > 0) {
					nodes.item(0).setTextContent("{ " + thenClause + " }");
				}
			}
			
			DOMHelper.serialize(ruleDoc, ruleFile);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch (SAXException saxe) {
			throw new JspException(saxe);
		} catch (XPathExpressionException xpee) {
			throw new JspException(xpee);
		} catch (TransformerException te) {
			throw new JspException(te);
		}

		if (forceUpdate) {
			engine.reload(true);
		}
	}

}
