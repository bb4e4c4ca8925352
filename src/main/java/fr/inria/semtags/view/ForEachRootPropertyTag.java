package fr.inria.semtags.view;

import fr.inria.semcore.sparql.BasicQueries;

/**
 * Tag for retrieving root properties from
 * vocabulary. Engine is given as hidden parameter.
 * 
 */
public class ForEachRootPropertyTag extends ForEachAbstractTag {
	
	public static final long serialVersionUID = 546;
	
	// ***************************************
	//   from abstract class ForEachAbstractTag
	// ***************************************
	@Override
	protected String getQuery() {
		// Uses only the sorting attributes inherited from the parent tag.
		return BasicQueries.getRootPropertiesQuery(sort, reverse, sortProcess);
	}
	
}
