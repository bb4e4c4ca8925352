/*
 * Prepares annotation file names for EditTag's path handling: it uses the engine's annotation
 * directory when annotDir is empty and adds the .rdf extension if missing.
 */
package fr.inria.semtags.edit.annot;

import fr.inria.semtags.edit.EditTag;

public abstract class EditAnnotTag extends EditTag {

	public static final String ANNOT_EXT = ".rdf";
	
	public void setAnnotDir(String refDir) {
		super.setRefDir(refDir);
	}

	@Override
	protected String getFilename() {
		if (refDir == null || refDir.length() == 0) {
			refDir = engine.getAnnotDir();
		}
		
		if (!filename.endsWith(ANNOT_EXT)) {
			filename += ANNOT_EXT;
		}

		return super.getFilename();
	}

}
