package fr.inria.semtags.edit.onto;

import fr.inria.semcore.onto.OntologyHelper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Modifies the 'header' part (base, graph, label, comment, version) of an existing
 * ontology file.
 * If necessary, the ontology file can be loaded into the (running) instance of corese.
 * <br/><br/>
 * <b>Tag:</b> <pre>&lt;edit:ontology:modify &gt;</pre><br/>
 * <b>Manages RDFS and OWL in XML/RDF formats. Supported ontology (root) elements are:</b><br/>
 * <pre>
 *      &lt;rdf:RDF xmlns="..."
 *          xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
 *          xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#"&gt;
 *      &lt;rdf:RDF xmlns="..."
 *          xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
 *          xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#"
 *          xmlns:owl="http://www.w3.org/2002/07/owl#"&gt;
 *      &lt;rdf:RDF xmlns="..."
 *          xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
 *          xmlns:owl="http://www.w3.org/2002/07/owl#"&gt;
 * </pre>
 * <br/>Cf. {@linkplain AddOntologyTag}<br/><br/>
 * <b>Attributes: </b><br/><br/><table border="1">
 * <tr><td><b>Name</b></td><td><b>Description</b></td><td><b>Accepted Values</b></td><td><b>Default value</b></td></tr>
 * <tr><td>name</td><td>Mandatory attribute<br/>The name of the ontology file.<br/>If the specified name does not end with an extension, a default one is appended: '.rdfs'</td>
 * <td>A string.</td><td>none</td></tr>
 * <tr><td>base</td><td>Optional attribute<br/>The 'base' attribute of the rdf:RDF element <br/>Default value: http://www.inria.fr/acacia/corese -> Corese</td>
 * <td>A string representing the 'base' value (&lt;rdf:RDF base="..." ...&gt;)</td><td>Corese</td></tr>

 * <tr><td>graph</td><td>Optional attribute<br/>The &lt;graph&gt; element in the configuration part of the ontology,<br/>otherwise by default this tag sets the name of the ontology file without extension (.rdfs/.owl), its first character translated to lower case.
 * </td><td>A string starting and ending by '/'.</td><td>By default the name of the ontology file without extension (.rdfs/.owl), its first character lower case.</td></tr>
 * <tr><td>label</td><td>Optional attribute<br/>The rdfs:label of the ontology (&lt;owl:Ontology&gt;/&lt;rdfs:label&gt;)</td>
 * <td>A string.</td><td>none</td></tr>
 * <tr><td>comment</td><td>Optional attribute<br/>The comment of the ontology (&lt;owl:Ontology&gt;/&lt;rdfs:comment&gt;)
 * </td><td>A string</td><td>none</td></tr>
 * <tr><td>version</td><td>Optional attribute<br/>The version of the ontology (&lt;owl:Ontology&gt;/&lt;owl:versionInfo&gt;)</td>
 * <td>&lt;number&gt;.&lt;number&gt;.(&lt;number&gt;)</td><td>none</td></tr>
 * <tr><td>load</td><td>Optional attribute<br/>If 'true', forces the loading of the ontology into current instance of corese.</td>
 * <td>true or false</td><td>true</td></tr>
 * </table>
 *
 * @see AddOntologyTag
 * @see LoadOntologyTag
 */
public class ModifyOntologyTag extends AbstractAddOrModifyOntoTag implements DynamicAttributes {

    /**
     * Holds "add", "del" or "replace"; any other value passed to setKind is ignored, so the field
     * stays null.
     */
    private String kind;
    private String xpath;
    /**
     * Prefix-to-URI map filled from dynamic tag attributes. It is used both to declare namespaces
     * around the body content and to resolve the XPath.
     */
    private HashMap<String, String> usedNamespaces;
    private Document dom;

    // useful when no file is available (dom passed as attribute)
    public void setDom(Document dom) {
        this.dom = dom;
    }

    /**
     * Values accepted for <code>kind</code> are:
     * <ul><li><code>add</code>, when the specified nodes are added</li>
     * <li><code>del</code>, when the nodes designated by the XPath expression
     * are deleted</li>
     * <li><code>replace</code>, when the nodes designated by the XPath expression
     * are replaced</li>
     * </ul>
     *
     * @param kind
     */
    public void setKind(String kind) {
        // Unknown kinds leave the previous value unchanged, so doTag can detect a missing or
        // invalid kind.
        if (ADD.equals(kind) || DELETE.equals(kind) || REPLACE.equals(kind)) {
            this.kind = kind;
        }
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
        if (usedNamespaces == null) {
            usedNamespaces = new HashMap<String, String>();
        }
        if (value != null) {
            // Only the attribute's local name becomes the prefix. Null values are skipped, and a
            // repeated prefix keeps the last value.
            usedNamespaces.put(localName, value.toString());
        }
    }

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        // Checked before any file access, so an invalid kind never touches the ontology.
        if (kind == null || kind.length() == 0) {
            throw new JspException("Wrong attribute: the 'kind' attribute's value must be one of 'add', 'del' or 'replace'.");
        }
        try {
            File toUpdate = null;
            // When a DOM was passed in, no file is read or written, and the changes stay in that
            // DOM object.
            if (dom == null) {
                toUpdate = new File(getFilename());

                if (!toUpdate.exists()) {
                    throw new JspException(
                            new StringBuilder(
                            "Can't modify ontology: ontology file ").append(getFilename()).append(" does not exist.").toString());
                }
                dom = DOMHelper.parse(toUpdate);
            }

            // Only header attributes that were set are changed; null means the current value is
            // kept.
            if (base != null) {
                OntologyHelper.updateConfig(dom, XMLConstants.XML_NS_URI, "xml:base", base);
            }
            if (this.graph != null) {
                OntologyHelper.updateConfig(dom, "http://www.inria.fr/acacia/corese#", "cos:graph", graph);
            }
            if (this.label != null) {
                OntologyHelper.updateHeader(dom, "label", "http://www.w3.org/2000/01/rdf-schema#", "rdfs:label", label);
            }
            if (this.comment != null) {
                OntologyHelper.updateHeader(dom, "comment", "http://www.w3.org/2000/01/rdf-schema#", "rdfs:comment", comment);
            }
            if (this.version != null) {
                OntologyHelper.updateHeader(dom, "versionInfo", "http://www.w3.org/2002/07/owl#", "owl:versionInfo", version);
            }

            if (xpath != null && xpath.length() > 0) {
                Document updatedNodes = null;
                // "del" needs no new content, so the body is neither evaluated nor parsed for it.
                if (!kind.equals(DELETE) && this.getJspBody() != null) {
                    StringWriter out = new StringWriter();
                    this.getJspBody().invoke(out);
                    String content = out.toString();
                    StringBuffer buffer = new StringBuffer();
                    // The body is wrapped in one root so that several sibling fragments parse as a
                    // single document. The default namespace and the dynamic prefixes let the
                    // fragment's names resolve.
                    buffer.append("<modif xmlns='http://temp#'");
                    if (usedNamespaces != null) {
                        for (String prefix : usedNamespaces.keySet()) {
                            buffer.append(" xmlns:").append(prefix).append("=\"").append(usedNamespaces.get(prefix)).append("\"");
                        }
                    }
                    buffer.append(">");
                    buffer.append(content);
                    buffer.append("</modif>");
                    updatedNodes = DOMHelper.parse(buffer.toString());
                }

                if (usedNamespaces == null) {
                    usedNamespaces = new HashMap<String, String>();
                }
                // These fixed prefixes are added after the body has been parsed, so they override
                // any user-given "rdf", "rdfs" or "owl" when the XPath is evaluated, but they are
                // not declared on the wrapper.
                usedNamespaces.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
                usedNamespaces.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
                usedNamespaces.put("owl", "http://www.w3.org/2002/07/owl#");
                NamespaceContext nsc = new NamespaceContextImpl(usedNamespaces);
                updateAllNodes(dom, updatedNodes, nsc, xpath, kind);
            }

            if (toUpdate != null) { // otherwise the result is only stored in the dom object
                DOMHelper.serialize(dom, toUpdate);
                // The engine is reloaded only after a change written to disk; edits that stay in
                // the DOM alone never trigger a reload.
                if (this.forceUpdate) {
                    engine.reload(true);
                }
            }
        } catch (ParserConfigurationException pce) {
            throw new JspException(pce);
        } catch (SAXException se) {
            throw new JspException(se);
        } catch (TransformerException te) {
            throw new JspException(te);
        } catch (XPathExpressionException xpee) {
            throw new JspException(xpee);
        }
    }
}
