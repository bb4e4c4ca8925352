package fr.inria.semtags.view;

import fr.inria.semcore.sparql.BasicQueries;

/**
 * Tag for retrieving root concepts from the vocabulary.
 * Engine is given as hidden parameter.
 * 
 */
public class ForEachRootConceptTag extends ForEachAbstractTag {
	
	public static final long serialVersionUID = 545;
	
	// ***************************************
	//   from abstract class ForEachAbstractTag
	// ***************************************
	@Override
	protected String getQuery() {
		// Uses only the sorting attributes inherited from the parent tag.
		return BasicQueries.getRootConceptsQuery(sort, reverse, sortProcess);
	}
	
}
