/*
 * Deletes the named annotation file, accepting one that is already absent, then reloads the engine
 * asynchronously when forceUpdate is set.
 */
package fr.inria.semtags.edit.annot;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

public class RemoveTag extends EditAnnotTag {

	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();

		String absFilename = getFilename();

		File toDelete = new File(absFilename);
		// A missing file is not an error; only an existing file that cannot be deleted raises one.
		if (toDelete.exists() && !toDelete.delete()) {
			throw new JspException("Can't remove annotation: annotation file " + absFilename + " could not be deleted.");
		}

		// reload engine if needed
		if (forceUpdate) {
			engine.reload(true);
		}
	}

}
