// Stand-in for the engine API: one result of a query, the rows that share their first value.
package fr.inria.acacia.corese.api;

public interface IResult {

	String getStringValue(String var);

	String[] getStringValues(String var);

	IResultValue getResultValue(String var);
}
