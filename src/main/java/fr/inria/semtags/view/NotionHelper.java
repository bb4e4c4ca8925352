package fr.inria.semtags.view;

import fr.inria.acacia.corese.api.IResult;
import fr.inria.acacia.corese.api.IResultValue;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;
import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.admin.InitTag;
import fr.inria.semtags.query.JspTagContextHelper;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Helper class which provides various methods
 * to retrieve information about a notion (concept
 * or property) from taxonomies in use (vocabulary or expression)
 * 
 */
public class NotionHelper {
	
	/**
	 * Only sources starting with this prefix can be turned into a path relative to the
	 * application.
	 */
	final public static String FILE_PROTOCOL = "file:";
	
	/**
	 * Get a label of the notion specified by its uri.
	 * Since declaring the language is optional, it is
	 * possible to retrieve all labels at once.
	 * 
	 * @param pageContext page context
	 * @param uri the notion uri
	 * @param lang the language to use (optional)
	 * @param all retrieve all values of label
	 * @param engine LD engine to use
	 * @return one or all labels of the notion for the specified language
	 */
	public static String getLabel(final PageContext pageContext, final String uri, final String lang, boolean all, final EngineWrapper engine) {
		// With all set, every label is joined with ", ". Otherwise only the first row is returned,
		// or null if there is none.
		return getResultsAsString(pageContext, BasicQueries.getLabelsQuery(uri, lang), engine, all);
	}
	
	/**
	 * Get a label of the notion specified by its uri.
	 * Since declaring the language is optional, it is
	 * possible to retrieve all labels at once. Both vocabulary
	 * and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the notion uri
	 * @param lang the language to use
	 * @param all retrieve all values of label
	 * @return one or all labels of the notion for the specified language
	 */
	public static String getLabel(final PageContext pageContext, final String uri, final String lang, boolean all) {
		// The default engine lives in application scope. Until it is stored there, this overload
		// and its siblings return null, -1 or false without querying.
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return null;
		}
		return getLabel(pageContext, uri, lang, all, engine);
	}
	
	/**
	 * Get a comment of the notion specified by its uri.
	 * Since declaring the language is optional, it is
	 * possible to retrieve all comments at once.
	 * 
	 * @param pageContext page context
	 * @param uri the notion uri
	 * @param lang the language to use (optional)
	 * @param all retrieve all values of comment
	 * @param engine LD engine to use
	 * @return one or all comments of the notion for the specified language
	 */
	public static String getComment(final PageContext pageContext, final String uri, final String lang, boolean all, final EngineWrapper engine) {
		return getResultsAsString(pageContext, BasicQueries.getCommentsQuery(uri, lang), engine, all);
	}
	
	/**
	 * Get a comment of the notion specified by its uri.
	 * Since declaring the language is optional, it is
	 * possible to retrieve all comments at once.
	 * Both vocabulary and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the notion uri
	 * @param lang the language to use (optional)
	 * @param all retrieve all values of comment
	 * @return one or all comments of the notion for the specified language
	 */
	public static String getComment(final PageContext pageContext, final String uri, final String lang, boolean all) {
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return null;
		}
		return getComment(pageContext, uri, lang, all, engine);
	}
	
	/**
	 * Get number of instances verifying an uri class
	 * 
	 * @param pageContext page context
	 * @param uri the class uri
	 * @param engine LD engine to use
	 * @return the number of instances
	 */
	public static int getDirectInstanceNb(final PageContext pageContext, final String uri, final EngineWrapper engine){
		// false selects the direct-instance query, which excludes subclasses.
		return getInstanceNb(pageContext, uri, engine, false);
	}
	
	/**
	 * Get number of instances verifying an uri class.
	 * Both vocabulary and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the class uri
	 * @return the number of instances
	 */
	public static int getDirectInstanceNb(final PageContext pageContext, final String uri){
		EngineWrapper engine = (EngineWrapper)pageContext
				.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return -1;
		}
		return getDirectInstanceNb(pageContext, uri, engine);
	}
	
	/**
	 * Get number of instances verifying
	 * an uri class or a subclass
	 * 
	 * @param pageContext page context
	 * @param uri the class uri
	 * @param engine LD engine to use
	 * @return the number of instances
	 */
	public static int getAllInstanceNb(final PageContext pageContext, final String uri, final EngineWrapper engine){
		// true selects the query that also counts instances of subclasses.
		return getInstanceNb(pageContext, uri, engine, true);
	}
	
	/**
	 * Get number of instances verifying an uri class
	 * or a subclass. Both vocabulary and expression
	 * executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the class uri
	 * @return the number of instances
	 */
	public static int getAllInstanceNb(final PageContext pageContext, final String uri){
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return -1;
		}
		return getAllInstanceNb(pageContext, uri, engine);
	}
	
	/**
	 * Return path (relative to application home directory)
	 * for the file where a description has been defined
	 * 
	 * @param pageContext page context
	 * @param uri the uri of the element to describe
	 * @param engine the engine in use (Vocabulary or Expression)
	 * @return the path of the file or null
	 */
	public static String getFileSourceDef(final PageContext pageContext, final String uri, final EngineWrapper engine){
		// The first row that yields a path wins. Later rows are not read.
		try {
			final IResults engineResponse = engine.SPARQLQuery(BasicQueries.getSourceQuery(uri), new JspTagContextHelper(pageContext));
			if (engineResponse.getSuccess()){
				final String varName = engineResponse.getVariables()[0];
				Enumeration<IResult> results = engineResponse.getResults();
				while (results.hasMoreElements()){
					String filename = results.nextElement().getStringValue(varName);
					// Rows that are not local files are skipped.
					if (filename.startsWith(FILE_PROTOCOL)){
						// retrieve relative path to application home directory
						final String appName = pageContext.getServletContext().getServletContextName();
						// The match is a plain substring search for the servlet context name
						// anywhere in the source.
						final int index = filename.indexOf(appName);
						if (index > -1){
							// The +1 skips the separator after the application name. Example:
							// "file:/srv/webapps/myapp/data/a.rdf" with name "myapp" gives
							// "data/a.rdf".
							return filename.substring(index+appName.length()+1);
						}
					}
				}
			}
		} catch (EngineException ee){
			// On an engine error the message goes into the page attribute "error" and null is
			// returned. That attribute is the only way to tell an error from no match.
			pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
		}
		return null;
	}
	
	/**
	 * Return path (relative to application home directory)
	 * for the file where a description has been defined.
	 * Both vocabulary and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the uri of the element to describe
	 * @return the path of the file or null
	 */
	public static String getFileSourceDef(final PageContext pageContext, final String uri){
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return null;
		}
		return getFileSourceDef(pageContext, uri, engine);
	}
	
	/**
	 * Return every sources where and thatPattern is used,
	 * even if there isn't any description in the corresponding source.
	 * 
	 * @param pageContext page context
	 * @param pattern the pattern used in other description resources
	 * @param engine the engine in use (Vocabulary or Expression)
	 * @return the path of the files or null
	 */
	public static List<String> getSourcesForPattern(final PageContext pageContext, final String pattern, final EngineWrapper engine){
		try {
			IResults engineResponse = engine.SPARQLQuery(BasicQueries.getSourceForPatternQuery(pattern), 
					new JspTagContextHelper(pageContext));
			// A failed query gives null, while a successful query with no rows gives an empty
			// list.
			if (engineResponse.getSuccess()){
				final String varName = engineResponse.getVariables()[0];
				Enumeration<IResult> results = engineResponse.getResults();
				final List<String> toReturn = new LinkedList<String>();
				while (results.hasMoreElements()){
					toReturn.add(results.nextElement().getStringValue(varName));
				}
				return toReturn;
			}
		} catch (EngineException ee){
			pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
		}
		return null;
	}
	
	/**
	 * Return every sources where and that PatternUrl
	 * is used. Both vocabulary and expression executors
	 * could be used.
	 * 
	 * @param pageContext page context
	 * @param pattern the pattern used in other description resources
	 * @return the path of the files or null
	 */
	public static List<String> getSourcesForPattern(final PageContext pageContext, final String pattern){
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return null;
		}
		return getSourcesForPattern(pageContext, pattern, engine);
	}
	
	/**
	 * Test if URI is a concept (skos:Concept or owl:Class).
	 * Engine is given as parameter.
	 * 
	 * @param pageContext page context
	 * @param uri the URI to test
	 * @param engine the engine to use (Vocabulary or Expression)
	 * @return test result
	 */
	public static boolean isConcept(final PageContext pageContext, final String uri, final EngineWrapper engine){
		if (engine != null){
			try {
				// Unlike the other queries here, this one runs without the page context helper.
				final IResults engineResponse = engine.SPARQLQuery(BasicQueries.isConceptQuery(uri));
				// The answer depends only on the engine's success flag, not on the number of rows
				// returned.
				if (! engineResponse.getSuccess()){
					return false;
				}
				return true;
			} catch (EngineException ee){
				pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
			}
		}
		return false;
	}
	
	/**
	 * Test if URI is a concept (skos:Concept or owl:Class).
	 * Both vocabulary and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the URI to test
	 * @return test result
	 */
	public static boolean isConcept(final PageContext pageContext, final String uri){
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return false;
		}
		return isConcept(pageContext, uri, engine);
	}
	
	/**
	 * Test if URI is a property (rdf:Property).
	 * Engine is given as parameter.
	 * 
	 * @param pageContext page context
	 * @param uri the URI to test
	 * @param engine the engine to use (Vocabulary or Expression)
	 * @return test result
	 */
	public static boolean isProperty(final PageContext pageContext, final String uri, final EngineWrapper engine){
		if (engine != null){
			try {
				// Same rule as isConcept: only the success flag decides the result.
				final IResults engineResponse = engine.SPARQLQuery(BasicQueries.isPropertyQuery(uri));
				if (! engineResponse.getSuccess()){
					return false;
				}
				return true;
			} catch (EngineException ee){
				pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
			}
		}
		return false;
	}
	
	/**
	 * Test if URI is a property (rdf:Property).
	 * Both vocabulary and expression executors could be used.
	 * 
	 * @param pageContext page context
	 * @param uri the URI to test
	 * @return test result
	 */
	public static boolean isProperty(final PageContext pageContext, final String uri){
		EngineWrapper engine = (EngineWrapper)pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
		if (engine == null){
			return false;
		}
		return isProperty(pageContext, uri, engine);
	}
	
	// ***************************************
	//          From Helpers
	// ***************************************
	
	private static int getInstanceNb(final PageContext pageContext, final String uri, final EngineWrapper engine, boolean deep){
		try {
			IResults engineResponse = null;
			if (deep){
				engineResponse = engine.SPARQLQuery(BasicQueries.getAllInstanceNbQuery(uri), 
						new JspTagContextHelper(pageContext));
			} else {
				engineResponse = engine.SPARQLQuery(BasicQueries.getDirectInstanceNbQuery(uri), 
						new JspTagContextHelper(pageContext));
			}
			
			if (!engineResponse.getSuccess()){
				return -1;
			}
			// Only the first variable of the first row is read.
			final String varName = engineResponse.getVariables()[0];
			final Enumeration<IResult> results = engineResponse.getResults();
			if (! results.hasMoreElements()){
				return -1;
			}
			IResultValue value = results.nextElement().getResultValue(varName);
			// A non-numeric value falls through to -1.
			if (value.isNumber()){
				return Integer.parseInt(value.getStringValue());
			}
		} catch (EngineException ee){
			pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
		}
		return -1;
	}
	
	/**
	 * Private method to get result from
	 * a query with one variable to retrieve
	 * 
	 * @param pageContext page context
	 * @param query query to execute
	 * @param engine LD engine to use
	 * @param toAppend flag indicating if we want to retrieve all results or not
	 * @return result(s)
	 */
	private static String getResultsAsString(final PageContext pageContext, final String query, final EngineWrapper engine, boolean toAppend){
		try {
			IResults engineResponse = engine.SPARQLQuery(query, new JspTagContextHelper(pageContext));
			if (!engineResponse.getSuccess()){
				return null;
			}
			final String varName = engineResponse.getVariables()[0];
			final Enumeration<IResult> results = engineResponse.getResults();
			// Joining example: rows "Cat" and "Chat" give "Cat, Chat". With no rows the result is
			// "" rather than null.
			if (toAppend){
				final StringBuffer tmp = new StringBuffer();
				boolean first = true;
				while (results != null && results.hasMoreElements()) {
					IResult current = results.nextElement();
					if (!first) {
						tmp.append(", ");
					} 
					tmp.append(current.getStringValue(varName));
					first = false;
				}
				return tmp.toString();
			}
			// In single-value mode, having no rows gives null and any rows after the first are
			// ignored.
			if (! results.hasMoreElements()){
				return null;
			}
			return results.nextElement().getStringValue(varName);
		} catch (EngineException ee){
			pageContext.setAttribute("error", ee.getMessage(), PageContext.PAGE_SCOPE);
		}
		return null;
	}
	
}
