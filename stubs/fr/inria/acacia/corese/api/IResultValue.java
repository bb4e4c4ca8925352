// Stand-in for the engine API: one value of a query result.
package fr.inria.acacia.corese.api;

public interface IResultValue {

	boolean isNumber();

	String getStringValue();
}
