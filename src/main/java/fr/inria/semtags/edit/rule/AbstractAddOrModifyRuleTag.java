/*
 * Shared state for tags that write a rule: the if and then clause text from setIf/setThen, plus
 * the rule namespace.
 */
package fr.inria.semtags.edit.rule;

public abstract class AbstractAddOrModifyRuleTag extends EditRuleTag {

	
	public static final String COS_NS = "http://www.inria.fr/acacia/corese#";
	
	protected String ifClause;
	protected String thenClause;
	
	
	public void setIf(String ifClause) {
		this.ifClause = ifClause;
	}

	public void setThen(String thenClause) {
		this.thenClause = thenClause;
	}

}
