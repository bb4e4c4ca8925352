package fr.inria.semtags.edit.onto;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Remove an existing ontology file. If an update is forced, the engine is reloaded
 * after removal.
 * <br/><br/>
 * <b>Tag:</b> <pre>&lt;edit:ontology:remove /&gt;</pre><br/>
 * <br/><b>Attributes: </b><br/><br/><table border="1">
 * <tr><td><b>Name</b></td><td><b>Description</b></td><td><b>Accepted Values</b></td><td><b>Default value</b></td></tr>
 * <tr><td>name</td><td>Mandatory attribute<br/>The name of the ontology file to be removed. If the <code>name</code> does not end with an extension, a default '.rdfs' is appended.</td>
 * <td>A string.</td><td>none</td></tr>
 * </table>
 */
public class RemoveOntologyTag extends EditOntoTag {

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();
        String absFilename = getFilename();
        File toDelete = new File(absFilename);
        // A missing file is not an error; the reload below still runs. A file that stays fails.
        if (toDelete.exists() && !toDelete.delete()) {
            throw new JspException("Can't remove ontology: ontology file " + absFilename + " could not be deleted.");
        }
        if (this.forceUpdate) {
           // Reloads the engine after the file is deleted, so the ontology is dropped from the
           // running instance.
           engine.reload(true);
       }
    }
}
