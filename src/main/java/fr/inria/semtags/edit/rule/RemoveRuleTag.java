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
		// A missing rule file is not an error, and the result of delete is ignored.
		if (toDelete.exists()) {
			toDelete.delete();
		}
		
		if (forceUpdate) {
			engine.reload(true);
		}
		
	}

}
