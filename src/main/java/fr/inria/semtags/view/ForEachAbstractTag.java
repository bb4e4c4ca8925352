package fr.inria.semtags.view;

import fr.inria.acacia.corese.api.IResult;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;
import fr.inria.semtags.JspTagHelper;
import fr.inria.semtags.query.JspTagContextHelper;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.jstl.core.LoopTagSupport;

/**
 * Abstract JSP tag for returning a Query response
 */
public abstract class ForEachAbstractTag extends LoopTagSupport {
	
	/**
	 * The engine which is used to querying data.
	 */
	private EngineWrapper engine;
	
	/**
	 * List of values corresponding
	 * to the current query result.
	 */
	private Iterator<String> values;
	
	/**
	 * Specifies the variable to use as "comparable"
	 * for sorting process. At the end, it produces 
	 * something like "ORDER BY $svar". Let empty
	 * to not use sorting process. By default null.
	 */
	protected String sort = null;
	
	/**
	 * Ask to reverse (for decreasing order) the sorting process. False
	 * by default. It generates the following "ORDER BY DESC($)". Only
	 * works if you specify <i>sort</i> attribute.
	 */
	protected boolean reverse = false;
	
	/**
	 * Use internal process to sort results. It could be:<br>
	 * - false or empty if you don't want to use this feature;<br>
	 * - a simple multiset size (integer), for all distance levels;<br>
	 * - a more complex string describing multiset by distance.
	 * By default null.
	 */
	protected String sortProcess = null;
	
	/**
	 * Set sort attribute from Jsp
	 * 
	 * @param sort sort the results
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}
	
	/**
	 * Set reverse attribute from Jsp
	 * 
	 * @param reverse reverse the sorting process
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
	
	/**
	 * Set the sort process parameter from Jsp
	 * 
	 * @param sortProcess define the Language engine sorting process
	 */
	public void setSortProcess(String sortProcess) {
		this.sortProcess = sortProcess;
	}

	/**
	 * Set the engine to use (optional)
	 * 
	 * @param engine an engine
	 */
	public void setEngine(EngineWrapper engine){
		this.engine = engine;
	}
	
	/**
	 * Set the begin number from Jsp
	 * 
	 * @param begin first element to retrieve (start from zero)
	 */
	public void setBegin(final int begin) {
		this.begin = begin;
	}
	
	/**
	 * Set the end number from Jsp
	 * 
	 * @param end number of element to retrieve
	 */
	public void setEnd(int end) {
		this.end = end;
	}
	
	/**
	 * Set the step number from Jsp
	 * 
	 * @param step number of step between two elements
	 */
	public void setStep(final int step) {
		this.step = step;
	}

	/**
	 * Abstract method to retrieve the query to process
	 * 
	 * @return a SPARQL query
	 */
	protected abstract String getQuery();
	
	// ***************************************
	//   from abstract class LoopTagSupport
	// ***************************************
	
	@Override
	protected boolean hasNext() throws JspTagException {
		// values stays null until a query succeeds, so a failed query gives zero iterations
		// instead of an error.
		if (values != null && values.hasNext()){
			return true;
		}
		return false;
	}
	
	@Override
	protected Object next() throws JspTagException {
		if (values != null && values.hasNext()){
			return values.next();
		}
		return null;
	}
	
	@Override
	protected void prepare() throws JspTagException {
		// Built before the engine is resolved. Subclass attributes must already be set by the JSP.
		String query = getQuery();
		// get the right engine
		engine = JspTagHelper.getEngine(engine, pageContext);
		
		// SPARQL queries
		try {
			IResults engineResponse = engine.SPARQLQuery(query, new JspTagContextHelper(pageContext));
			// On failure values is not assigned here.
			if (engineResponse.getSuccess()){
				// Only the first projected variable is read. Any others in the query are ignored.
				String varName = engineResponse.getVariables()[0];
				LinkedList<String> tmp = new LinkedList<String>();
				Enumeration<IResult> results = engineResponse.getResults();
				// A null enumeration is treated as no rows.
				while (results != null && results.hasMoreElements()){
					IResult current = results.nextElement();
					tmp.add(current.getStringValue(varName));
				}
				// All rows are buffered before iteration starts. LoopTagSupport then applies
				// begin, end and step to this list.
				values = tmp.iterator();
			}
		} catch (EngineException ee){
			// Engine errors abort the tag rather than producing an empty loop.
			throw new JspTagException(ee);
		}
	}
	
}
