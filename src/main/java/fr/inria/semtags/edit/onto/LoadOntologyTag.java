package fr.inria.semtags.edit.onto;

import fr.inria.semtags.JspTagHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Load an existing ontology file into the current instance of Corese. The ontology
 * will be then available in all subsequent searches. <i>The loading occurs only if
 * the current loaded ontologies do not contain an ontology with the same graph (as specified the configuration part of the ontology.</i>
 * Cf. $CORESE_HOME/ontos dir for some existing ontologies. 
 * <br/><br/>
 * <b>Tag:</b> <pre>&lt;edit:ontology:load &gt;</pre><br/>
 * <br/><b>Attributes: </b><br/><br/><table border="1">
 * <tr><td><b>Name</b></td><td><b>Description</b></td><td><b>Accepted Values</b></td><td><b>Default value</b></td></tr>
 * <tr><td>name</td><td>Mandatory attribute<br/>The name of the ontology file to load. If the name does not end with an extension, a default .rdfs is appended.</td>
 * <td>A string.</td><td>none</td></tr>
 * <tr><td>var</td><td>Mandatory attribute<br/>The name of the loaded ontology (the rdf:RDF element) is stored in a page/request/session variable
 * (depending on the 'scope' attribute)</td>
 * <td>A non-empty string.</td><td>none</td></tr>
 * <tr><td>scope</td><td>Optional attribute<br/>The scope within which the variable will be created.</td>
 * <td>request (looks up the attributes of a request),<br/>
 * page (looks up the attributes of a page, usually only declared attributes of the tag hierarchy are available),<br/>
 * session (looks up the attributes of a session),<br/>
 * application (looks up the attributes of the servlet context).</td><td>page</td></tr>
 * </table>
 *
 * @see AddOntologyTag
 */
public class LoadOntologyTag extends EditOntoTag {

    private String varName;
    /**
     * Defaults to page scope when the scope attribute is not given.
     */
    private int scope = PageContext.PAGE_SCOPE;

    public void setVar(String var) {
        this.varName = var;
    }

    public void setScope(String scope) {
        // The scope name is turned into a PageContext scope constant by JspTagHelper.
        this.scope = JspTagHelper.getScope(scope);
    }

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        // Blank names are rejected as well, because the loaded ontology is stored under this
        // variable name.
        if (varName == null || varName.trim().length() == 0) {
            throw new JspException("A name must be specified for the 'var' attribute");
        }
        // getFilename adds ".rdfs" when no known extension is present, so "foo" is looked up as
        // "foo.rdfs".
        File ontoFile = new File(getFilename());
        if (!ontoFile.exists()) {
            throw new JspException(
                    new StringBuilder(
                    "Can't load ontology: ontology file ").append(getFilename()).append(" does not exist.").toString());
        }
        // Both the actual loading and the storing of the variable happen in the inherited load.
        load(ontoFile, varName, scope);
    }
}
