/*
 * Parses an existing annotation file into a DOM Document and stores it under var in the chosen
 * scope, page by default. ModifyTag and SaveAnnotTag accept such a Document through setDom.
 */
package fr.inria.semtags.edit.annot;

import fr.inria.semtags.JspTagHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class LoadAnnotTag extends EditAnnotTag {

	private String varName;
	private int scope = PageContext.PAGE_SCOPE;

	public void setVar(String var) {
		this.varName = var;
	}

	/**
	 * @param scope
	 *            the scope to set
	 */
	public void setScope(String scope) {
		this.scope = JspTagHelper.getScope(scope);
	}
	
	public void doTag() throws JspException, IOException {
		super.doTag();

		// The var attribute is checked before any file access.
		if (varName == null || varName.trim().length() == 0) {
			throw new JspException(
					"A name must be specified for the 'var' attribute");
		}

		File annotFile = new File(getFilename());
		// A missing file is reported as a JspException that names the path, instead of as a parser
		// error.
		if (!annotFile.exists()) {
			throw new JspException(
					"Can't load annotation: annotation file " + getFilename()
							+ " does not exist.");
		}

		// load parses the file with DOMHelper and wraps parser failures in JspException.
		load(annotFile, varName, scope);
	}
}
