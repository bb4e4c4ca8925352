/*
 * Concept edit using only the shared label, comment and parent changes; both hooks are empty.
 */
package fr.inria.semtags.edit.onto.notion;

import org.w3c.dom.Document;

public class ModifyConceptTag extends AbstractModifyTag {
	@Override
	protected void specificAdd(Document doc) {}
	@Override
	protected void specificRemove(Document doc) {}
}
