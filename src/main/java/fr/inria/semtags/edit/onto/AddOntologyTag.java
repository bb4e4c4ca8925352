package fr.inria.semtags.edit.onto;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.io.IOHelper;
import fr.inria.semcore.onto.OntologyHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Create a new ontology file. The ontology file can also be loaded into
 * the current instance of corese and kept in memory.
 * <br/><br/>
 * <b>Tag:</b> <pre>&lt;edit:ontology:add &gt;</pre><br/>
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
 * <br/><br/>
 * <br/><b>Attributes: </b><br/><br/><table  border="1">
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
 * @see LoadOntologyTag
 */
public class AddOntologyTag extends AbstractAddOrModifyOntoTag {

    /**
     * Creates an <i>empty</i> ontology with name and base and graph.
     */
    @Override
    public void doTag() throws JspException, IOException {
        // Runs the parent's tag setup first, so the attributes used below (base, graph, label,
        // comment, version, forceUpdate) are in place before the file is written.
        super.doTag();
        // Resolves the target file from the name attribute; the content written next replaces
        // whatever getNewFile returns.
        File newOntologyFile = getNewFile();
        // The file holds only the header built from base, graph, label, comment and version, with
        // no classes or properties yet.
        IOHelper.saveContent(newOntologyFile, OntologyHelper.generateEmptyContent(base, graph, label, comment, version));
        // force loading into existing corese instance
        try {
            // Loading is a separate step after saving, because the engine reads the ontology from
            // its absolute path on disk.
            if (forceUpdate) {
                // Unlike the other edit tags, this loads only the new file instead of reloading
                // the whole engine.
                engine.load(newOntologyFile.getAbsolutePath());
            }
        } catch (EngineException ee) {
            // Engine failures are wrapped so that callers only have to handle JspException, as
            // with the other tag errors.
            throw new JspException(ee);
        }
    }
}
