/*
 * Copies an existing ontology file to a sibling file whose name carries the "_copy_" marker and
 * the first free number, and can then rewrite the copy's cos:graph attribute and rdfs:label. doTag
 * resolves the source path through the inherited getFilename, reserves the target with
 * createDuplicatedFile, and copies the bytes with copyFile. Only then does it parse the copy, so
 * the new graph and label are built from the copy's own path. The edits are written back into the
 * copy, and the engine is reloaded when forceUpdate is set.
 */
package fr.inria.semtags.edit.onto;

import fr.inria.semcore.onto.OntologyHelper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CopyOntologyTag extends EditOntoTag {
    private boolean graphUpdate = false;
    private boolean labelUpdate = false;
    private static final String SUFFIX = "_copy_";

    public void setGraphUpdate(boolean update) {
        this.graphUpdate = update;
    }

    public void setLabelUpdate(boolean update) {
        this.labelUpdate = update;
    }

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        String absFilename = getFilename();
        File toCopy = new File(absFilename);
        if (!toCopy.exists()) {
            throw new JspException(
                    new StringBuilder(
                            "Can't copy ontology: ontology file ").append(
                            getFilename()).append(" does not exist.").toString());
        }
        // getFilename has already made the name end in .rdfs or .owl, so the dot searched for in
        // createDuplicatedFile is present.
        File duplicated = createDuplicatedFile(absFilename);
        copyFile(toCopy, duplicated);
        // The copy is parsed and reserialized only when an edit is requested, so a plain copy
        // stays byte-for-byte identical to the source.
        if (graphUpdate || labelUpdate) {
            try {
                Document doc = DOMHelper.parse(duplicated);
                if (graphUpdate) {
                    OntologyHelper.updateConfig(
                            doc,
                            "http://www.inria.fr/acacia/corese#",
                            "cos:graph",
                            this.getNewGraph(doc, duplicated.getAbsolutePath()));
                }
                if (labelUpdate) {
                    OntologyHelper.updateHeader(
                            doc,
                            "label",
                            "http://www.w3.org/2000/01/rdf-schema#",
                            "rdfs:label",
                            this.getNewLabel(doc, duplicated.getAbsolutePath()));
                }
                DOMHelper.serialize(doc, duplicated);
            } catch (SAXException saxe) {
                throw new JspException(saxe);
            } catch (ParserConfigurationException pce) {
                throw new JspException(pce);
            } catch (TransformerException te) {
                throw new JspException(te);
            } catch (XPathExpressionException xpee) {
                throw new JspException(xpee);
            }
        }
        if (forceUpdate) {
            engine.reload(true);
        }
    }

    /**
     * Builds the name from the part before the last dot, the marker, a counter and the original
     * extension. For example, "/ontos/Foo.rdfs" gives "/ontos/Foo_copy_1.rdfs", or
     * "/ontos/Foo_copy_2.rdfs" if that file already exists, and so on.
     */
    private File createDuplicatedFile(String absFilename) throws IOException {
        int extIndex = absFilename.lastIndexOf(".");
        int index = 1;
        String tmp = absFilename.substring(0, extIndex);
        String absDuplicatedFile = new StringBuilder(tmp).append(SUFFIX).append(
                index).append(absFilename.substring(extIndex)).toString();
        File duplicated = new File(absDuplicatedFile);
        while (duplicated.exists()) {
            index++;
            absDuplicatedFile = new StringBuilder(tmp).append(SUFFIX).append(
                    index).append(absFilename.substring(extIndex)).toString();
            duplicated = new File(absDuplicatedFile);
        }
        // Creating the empty file reserves the chosen name before any bytes are copied into it.
        duplicated.createNewFile();
        return duplicated;
    }

    /**
     * Reads the rdf:RDF root's cos:graph attribute and keeps the part before its last dot. It then
     * appends everything from the last "_copy_" of the new path onward. For example, graph
     * "foo.rdfs" and path ".../Foo_copy_2.rdfs" give "foo_copy_2.rdfs". It returns null when the
     * attribute is absent or has no dot.
     */
    private String getNewGraph(Document doc, String newfilename) throws XPathExpressionException {
        HashMap<String, String> usedNamespaces = new HashMap<String, String>();
        usedNamespaces.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        usedNamespaces.put("cos", "http://www.inria.fr/acacia/corese#");
        NamespaceContext nsc = new NamespaceContextImpl(usedNamespaces);
        NodeList nodes = DOMHelper.processXPath(
                "/rdf:RDF/@cos:graph",
                doc,
                nsc);
        if (nodes.getLength() > 0) {
            String oldGraph = nodes.item(0).getTextContent();
            int extIndex = oldGraph.lastIndexOf(".");
            if (extIndex != -1) {
                String tmp = oldGraph.substring(0, extIndex);
                int suffixIndex = newfilename.lastIndexOf(SUFFIX);
                return new StringBuilder(tmp).append(newfilename.substring(
                        suffixIndex)).toString();
            }
        }
        return null;
    }

    /**
     * Builds a label from the first owl:Ontology/rdfs:label and the copy number taken between the
     * marker and the last dot of the new path. For example, label "Foo" and ".../Foo_copy_2.rdfs"
     * give "Copy of Foo (2)". It returns null when no label exists.
     */
    private String getNewLabel(Document doc, String newfilename) throws XPathExpressionException {
        HashMap<String, String> usedNamespaces = new HashMap<String, String>();
        usedNamespaces.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        usedNamespaces.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
        usedNamespaces.put("owl", "http://www.w3.org/2002/07/owl#");
        NamespaceContext nsc = new NamespaceContextImpl(usedNamespaces);
        NodeList nodes = DOMHelper.processXPath(
                "/rdf:RDF/owl:Ontology/rdfs:label",
                doc,
                nsc);
        if (nodes.getLength() > 0) {
            String oldLabel = nodes.item(0).getTextContent();
            int extIndex = newfilename.lastIndexOf(".");
            int suffixIndex = newfilename.lastIndexOf(SUFFIX);
            return new StringBuilder("Copy of ").append(oldLabel).append(" (").
                    append(newfilename.substring(
                            suffixIndex + SUFFIX.length(), extIndex)).
                    append(")").toString();
        }
        return null;
    }

    /**
     * Both channels are closed by try-with-resources, even when the transfer throws.
     */
    private void copyFile(File source, File dest) throws IOException {
        try (FileChannel sourceChannel = new FileInputStream(source).getChannel();
                FileChannel destinationChannel = new FileOutputStream(dest).getChannel()) {
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        }
    }
}
