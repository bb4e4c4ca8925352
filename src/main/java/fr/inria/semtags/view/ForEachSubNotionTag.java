package fr.inria.semtags.view;

import fr.inria.semcore.sparql.BasicQueries;

/**
 * Tag for retrieving sub elements from an element
 * in the vocabulary. Engine is given as hidden parameter.
 * 
 */
public class ForEachSubNotionTag extends ForEachAbstractTag {
	
	public static final long serialVersionUID = 543;
	
	/**
	 * root element which sub elements will be retrieved
	 */
	private String root;
	
	/**
	 * define the root parameter from Jsp
	 * 
	 * @param root element which sub elements will be retrieved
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
		return BasicQueries.getChildrenQuery(root, sort, reverse, sortProcess);
	}
	
}
