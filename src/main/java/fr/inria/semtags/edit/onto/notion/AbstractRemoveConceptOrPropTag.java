/*
 * Removes a concept or property, or processes it against a substitute, across every ontology file
 * that a SPARQL query reports as its source. doTag first checks the URI and substitute through
 * subclass hooks, then runs the query and stores its response. Only after every reported source
 * passes the write check are the local files parsed, changed and rewritten one at a time, and the
 * engine reloads when forceUpdate is set.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.acacia.corese.api.IResult;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.onto.OntologyHelper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base tag removing a concept/property, or replacing it by a substitute, in the impacted ontology files.
 */
abstract public class AbstractRemoveConceptOrPropTag extends EditOntoTag {
	/**
	 * A source with this value is accepted by the write check but never turned into a file, so it
	 * is left unedited.
	 */
	private static final String RULE_ENGINE_SOURCE = "http://www.inria.fr/acacia/corese#engine";
	protected String uri;
	protected String substitute;
	/**
	 * Passed straight to updateOrRemoveNodes; true unless a merge subclass clears it.
	 */
	protected boolean delete = true;
	/**
	 * Set by checkFilesWriteAccess and read again by getImpactedFiles, so checkAbility must run
	 * before the file list is built.
	 */
	private IResults impactedResponse;
	
	public void setSubstitute(String uri) {
		substitute = uri;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();
		
		checkAbility();
		List<File> impactedOntologies = getImpactedFiles();
		HashMap<String, String> map = new HashMap<>();
		map.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		map.put("xml", "http://www.w3.org/XML/1998/namespace");
		NamespaceContext nsc = new NamespaceContextImpl(map);
		
		// Files are written one by one: if a later file fails, earlier ones stay rewritten and the
		// reload is skipped.
		for (File file : impactedOntologies)
			updateFile(file, nsc);
		
		if (forceUpdate) {
			engine.reload(true);
		}
	}
	
	/**
	 * Check if the URI specified (uri attribute) is a valid one.
	 */
	protected abstract boolean checkURIValidity();
	
	/**
	 * Check if the substitute specified (substitute attribute) is a valid one for the uri.
	 */
	protected abstract boolean checkSubstituteValidity();
	
	/**
	 * Returns a SPARQL query to get all the files that are impacted by uri.
	 */
	protected abstract String getImpactedSourcesQuery();
	
	private void checkFilesWriteAccess() throws JspException {
		try {
			impactedResponse = engine.SPARQLQuery(getImpactedSourcesQuery());
		} catch (EngineException ee) {
			throw new JspException(ee);
		}
		
		// A null or unsuccessful response aborts before any file is opened.
		if (impactedResponse == null || !impactedResponse.getSuccess()) {
			throw new JspException("Check files failed : no impacted file found!");
		}
		// Only the first variable of the query is read.
		String varName = impactedResponse.getVariables()[0];
		Enumeration<IResult> results = impactedResponse.getResults();
		while (results.hasMoreElements()) {
			String filename = results.nextElement().getStringValue(varName);
			
			// Any source that is neither a file: URI nor the rule engine source aborts the whole
			// tag, so no file is edited when one source is remote.
			if (!filename.startsWith("file:") && !filename.equals(RULE_ENGINE_SOURCE))
				throw new JspException("Check files write access failed : impossible to edit the distant (so readonly) source " + filename);
		}
	}
	
	private void checkAbility() throws JspException {
		if (!checkURIValidity())
			throw new JspException("Concept/property " + uri + " is not a valid one!");
		if (!checkSubstituteValidity())
			throw new JspException("Concept/property " + substitute + " is not a valid substitute for " + uri);
		
		checkFilesWriteAccess();
	}
	
	/* ---------------------------------- */
	/* -------- Private methods --------- */
	/* ---------------------------------- */
	private List<File> getImpactedFiles() throws JspException {
		List<File> impactedOntologies = new LinkedList<>();
		String varName = impactedResponse.getVariables()[0];
		Enumeration<IResult> results = impactedResponse.getResults();
		while (results.hasMoreElements()) {
			String filename = results.nextElement().getStringValue(varName);
			
			// Entries are converted by dropping the scheme, e.g. "file:/tmp/onto.rdf" becomes
			// "/tmp/onto.rdf"; the rule engine source is skipped.
			if (filename.startsWith("file:"))
				impactedOntologies.add(new File(filename.substring("file:".length())));
		}
		return impactedOntologies;
	}
	
	private void updateFile(File file, NamespaceContext nsc) throws JspException, IOException {
		try {
			Document current = DOMHelper.parse(file);
			OntologyHelper.updateOrRemoveNodes(current, uri, delete, substitute);
			DOMHelper.serialize(current, file);
		} catch(ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch(SAXException se) {
			throw new JspException(se);
		} catch(XPathExpressionException xpee) {
			throw new JspException(xpee);
		} catch(TransformerException te) {
			throw new JspException(te);
		}
	}
}
