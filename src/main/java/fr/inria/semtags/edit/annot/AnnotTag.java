/*
 * Saves the evaluated tag body as an annotation file and, when forceUpdate is set, loads that
 * single file into the engine.
 */
package fr.inria.semtags.edit.annot;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.io.IOHelper;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;

public class AnnotTag extends EditAnnotTag {

    @Override
    public void doTag() throws JspException, IOException {
        super.doTag();

        // When no file name is given, getNewFile uses a generated ID, adds .rdf through
        // EditAnnotTag.getFilename, and creates the file if it is absent.
        File newAnnotFile = getNewFile();

        // get tag body
        StringWriter out = new StringWriter();
        this.getJspBody().invoke(out);

        // save body as new annotation
        IOHelper.saveContent(newAnnotFile, out.toString());

        // reload engine
        if (forceUpdate) {
            try {
                // Only the new file is loaded here, not a full reload as the other edit tags do.
                engine.load(newAnnotFile.getAbsolutePath());
            } catch (EngineException ee) {
                throw new JspException("Can't load new annotation " + newAnnotFile.getAbsolutePath() + ".", ee);
            }
        }
    }

}
