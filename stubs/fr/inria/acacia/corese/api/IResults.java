// Stand-in for the engine API: the answer to a query.
package fr.inria.acacia.corese.api;

import java.util.Enumeration;

public interface IResults {

	boolean getSuccess();

	String[] getVariables();

	Enumeration<IResult> getResults();
}
