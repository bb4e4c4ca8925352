/*
 * Rule file naming: when no directory is set, getFilename falls back to the engine's rule
 * directory. It also appends .rul when missing (myRule becomes myRule.rul) before the parent
 * resolves the path.
 */
package fr.inria.semtags.edit.rule;

import fr.inria.semtags.edit.EditTag;

public abstract class EditRuleTag extends EditTag {

	public final static String RULE_EXT = ".rul";
	

	public void setRuleDir(String ruleDir) {
		super.setRefDir(ruleDir);
	}
	
	@Override
	protected String getFilename() {
		if (refDir == null || refDir.length() == 0) {
			refDir = engine.getRuleDir();
		}
		
		if (!filename.endsWith(RULE_EXT)) {
			filename += RULE_EXT;
		}
		
		return super.getFilename();
	}

}
