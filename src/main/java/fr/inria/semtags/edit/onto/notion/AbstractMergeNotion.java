/*
 * Reuses the removal pass for merging: uri2 is the notion processed, uri1 its substitute, and
 * delete is forced off before running.
 */
package fr.inria.semtags.edit.onto.notion;

import java.io.IOException;

import javax.servlet.jsp.JspException;

abstract public class AbstractMergeNotion extends AbstractRemoveConceptOrPropTag {
	public void setUri1(String uri1) {
		setSubstitute(uri1);
	}
	
	public void setUri2(String uri2) {
		setUri(uri2);
	}
	
	public void doTag() throws JspException, IOException {
		delete = false;
		super.doTag();
	}
}
