// Stand-in for the engine API: the engine's checked exception.
package fr.inria.acacia.corese.exceptions;

public class EngineException extends Exception {

	public EngineException(String message, Throwable cause) {
		super(message, cause);
	}
}
