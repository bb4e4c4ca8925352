/*
 * Writes a given DOM Document over an existing annotation file through EditTag.save, which also
 * reloads the engine when forceUpdate is set.
 */
package fr.inria.semtags.edit.annot;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;

public class SaveAnnotTag extends EditAnnotTag {

	private Document dom;

	public void setDom(Document dom) {
		this.dom = dom;
	}

	public void doTag() throws JspException, IOException {
		super.doTag();

		if (dom == null) {
			throw new JspException("A dom object must be specified!");
		}

		File annotFile = new File(getFilename());
		// The file must already exist; this tag never creates a new annotation.
		if (!annotFile.exists()) {
			throw new JspException(
					"Can't save annotation: annotation file " + getFilename()
							+ " does not exist.");
		}

		save(annotFile, dom);
	}
}
