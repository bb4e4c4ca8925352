/*
 * Applies OntologyHelper.switchNode to the node identified by id, working on the ontology file
 * named by getFilename. The file is parsed into a DOM, changed in memory and written back over
 * itself. Parse, transform, XPath and lookup failures are wrapped in JspException.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.onto.ConceptOrPropertyNotFoundException;
import fr.inria.semcore.onto.OntologyHelper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SwitchConceptPropertyTag extends EditOntoTag {

	public String id;

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();

		File ontoFile = new File(getFilename());
		try {
			// Serialization happens only after a successful switch, so a failing switchNode leaves
			// the file as it was.
			Document dom = DOMHelper.parse(ontoFile);
			OntologyHelper.switchNode(dom, id);
			DOMHelper.serialize(dom, ontoFile);
			// The engine is reloaded only when forceUpdate is set; otherwise this tag changes only
			// the file.
			if (forceUpdate) {
				engine.reload(true);
			}

		} catch (SAXException se) {
			throw new JspException(se);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch (TransformerException te) {
			throw new JspException(te);
		} catch (XPathExpressionException xpee) {
			throw new JspException(xpee);
		} catch (ConceptOrPropertyNotFoundException copnfe) {
			throw new JspException(copnfe);
		}
	}

}
