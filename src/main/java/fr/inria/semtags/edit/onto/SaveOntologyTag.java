package fr.inria.semtags.edit.onto;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;

/**
 * Save changes made on the ontology file currently available in corese engine.
 * <br/><br/>
 * <b>Tag:</b> <pre>&lt;edit:ontology:save /&gt;</pre><br/>
 * <br/><b>Attributes: </b><br/><br/><table border="1">
 * <tr><td><b>Name</b></td><td><b>Description</b></td><td><b>Accepted Values</b></td><td><b>Default value</b></td></tr>
 * <tr><td>name</td><td>Mandatory attribute<br/>The name of the (instance/ontology) file to be updated.
 * If the <code>name</code> does not end with an extension, a default '.rdfs' is appended.</td>
 * <td>A String.</td><td>none</td></tr>
 * <tr><td>dom</td><td>Mandatory attribute<br/>The dom of the (instance/ontology) file to be saved.
 * </td>
 * <td>A dom.</td><td>none</td></tr>
 * </table>
 */
public class SaveOntologyTag extends EditOntoTag {

    private Document dom;

    public void setDom(Document dom) {
        this.dom = dom;
    }

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        // Checked first, before the file name is resolved.
        if (dom == null) throw new JspException("A dom object must be specified!");
        File ontoFile = new File(getFilename());
        // Only existing files are overwritten; this tag never creates a new ontology file.
        if (!ontoFile.exists()) {
            throw new JspException(
                    new StringBuilder(
                    "Can't save ontology: ontology file ").append(getFilename()).append(" does not exist.").toString());
        }
        save(ontoFile, dom);
    }
}
