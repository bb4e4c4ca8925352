/*
 * Base class for ontology-editing tags. It resolves the target file inside the ontology directory,
 * falling back to the engine's directory, and can graft a parsed XML fragment into that file.
 */
package fr.inria.semtags.edit.onto;

import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.edit.EditTag;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class EditOntoTag extends EditTag {

    public static final String DEFAULT_ONTO_EXT = ".rdfs";
    public static final String ALT_ONTO_EXT = ".owl";

    public void setOntoDir(String refDir) {
        super.setRefDir(refDir);
    }

    @Override
    protected String getFilename() {
        // An empty refDir counts as unset, just like null.
        if (refDir == null || refDir.length() == 0) {
            // Not set manually, read default value from engine's context.
            this.refDir = engine.getOntoDir();
        }
        // A name without .rdfs or .owl gets .rdfs appended: "Foo" becomes "Foo.rdfs" and "Foo.xml"
        // becomes "Foo.xml.rdfs". The field itself is changed, so repeated calls add the extension
        // only once.
        if (!this.filename.endsWith(DEFAULT_ONTO_EXT) && !this.filename.endsWith(ALT_ONTO_EXT)) {
            this.filename += DEFAULT_ONTO_EXT;
        }
        return super.getFilename();
    }

    /**
     * Appends the root element of newNotion as the last child of the ontology's root element, the
     * rdf:RDF element, whatever comment or processing instruction comes before it.
     */
    protected void addToOntology(Document newNotion) throws IOException, JspException {
        File ontoFile = new File(getFilename());
        try {
            Document dom = DOMHelper.parse(ontoFile);
            // A node from another Document cannot be appended directly in DOM; a deep import
            // copies it and its whole subtree into this document first.
            Node imported = dom.importNode(newNotion.getDocumentElement(), true);
            dom.getDocumentElement().appendChild(imported);
            DOMHelper.serialize(dom, ontoFile);
            // The reload happens only after the file is serialized, so the engine reads the
            // updated content.
            if (forceUpdate) {
                engine.reload(true);
            }
        } catch (SAXException se) {
            throw new JspException(se);
        } catch (ParserConfigurationException pce) {
            throw new JspException(pce);
        } catch (TransformerException te) {
            throw new JspException(te);
        }
    }
}
