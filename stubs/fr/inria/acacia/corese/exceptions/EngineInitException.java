// Stand-in for the engine API: the exception of an engine that cannot be set up.
package fr.inria.acacia.corese.exceptions;

public class EngineInitException extends EngineException {

	public EngineInitException(String message, Throwable cause) {
		super(message, cause);
	}
}
