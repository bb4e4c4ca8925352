package fr.inria.semtags.edit.rule;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

public class RemoveRuleTag extends EditRuleTag {


	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();

		String absFilename = getFilename();

		File toDelete = new File(absFilename); 
		// A missing rule file is not an error, but one that cannot be deleted is.
		if (toDelete.exists() && !toDelete.delete()) {
			throw new JspException("Can't remove rule: rule file " + absFilename + " could not be deleted.");
		}
		
		if (forceUpdate) {
			engine.reload(true);
		}
		
	}

}
