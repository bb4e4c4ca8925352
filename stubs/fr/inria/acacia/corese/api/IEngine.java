// Stand-in for the engine API: the semantic engine, as EngineWrapper calls it.
package fr.inria.acacia.corese.api;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.acacia.corese.exceptions.EngineInitException;

public interface IEngine {

	IResults SPARQLQuery(String query) throws EngineException;

	IResults SPARQLQuery(String query, IModel context) throws EngineException;

	boolean SPARQLValidate(String query) throws EngineException;

	String emptyResult(IResults results);

	void load(String source) throws EngineException;

	void load(String source, String param) throws EngineException;

	void loadTriple(String uri) throws EngineException;

	@Deprecated
	void loadDir(String dirname) throws EngineException;

	void translate(String inputFormat, String outputFormat) throws EngineException;

	void runRuleEngine();

	void setProperty(String propertyName, String propertyValue);

	String getProperty(String pname);

	IRelation createAttribute(String subject, String name, String type, String value) throws EngineException;

	IRelation createRelation(String name, String subject, String type, String object) throws EngineException;

	IResource createResource(String uri, String graph, String source) throws EngineInitException;
}
