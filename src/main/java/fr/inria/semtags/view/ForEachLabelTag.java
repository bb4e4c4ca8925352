package fr.inria.semtags.view;

import fr.inria.semcore.sparql.BasicQueries;

/**
 * Tag for retrieving labels from an notion.
 * Engine is given with uri attribute
 * or as hidden parameter
 * 
 */
public class ForEachLabelTag extends ForEachAbstractTag {
	
	/**
	 * Each tag class has its own serialVersionUID value.
	 */
	public static final long serialVersionUID = 541;
	
	/**
	 * the uri of the notion to describe
	 */
	private String uri;
	
	/**
	 * the lang to filter labels
	 */
	private String lang;
	
	/**
	 * set the lang parameter from Jsp
	 * 
	 * @param lang the lang to filter labels
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * define the uri parameter from Jsp
	 * 
	 * @param uri the uri of the notion to describe
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	// ***************************************
	//   from abstract class ForEachAbstractTag
	// ***************************************
	@Override
	protected String getQuery() {
		// uri and lang come straight from the JSP attributes and may be null when not set.
		return BasicQueries.getLabelsQuery(uri, lang);
	}
	
}
