package fr.inria.semtags.view;

import fr.inria.semcore.sparql.BasicQueries;

/**
 * Tag for retrieving parent element from an element
 * in the vocabulary. Engine is given as hidden parameter.
 * 
 */
public class ForEachSuperNotionTag extends ForEachAbstractTag {
	
	public static final long serialVersionUID = 544;
	
	/**
	 * root element which parent elements will be retrieved
	 */
	private String root;
	
	/**
	 * define the root parameter from Jsp
	 * 
	 * @param root element which parent elements will be retrieved
	 */
	public void setRoot(String root) {
		this.root = root;
	}
	
	// ***************************************
	//   from abstract class ForEachAbstractTag
	// ***************************************
	@Override
	protected String getQuery() {
		// root may be null when the attribute is not set. The sorting attributes are inherited
		// from the parent tag.
		return BasicQueries.getParentQuery(root, sort, reverse, sortProcess);
	}
	
}
