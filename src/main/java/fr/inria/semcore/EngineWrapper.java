package fr.inria.semcore;

import fr.inria.acacia.corese.api.EngineFactory;
import fr.inria.acacia.corese.api.IEngine;
import fr.inria.acacia.corese.api.IModel;
import fr.inria.acacia.corese.api.IRelation;
import fr.inria.acacia.corese.api.IResource;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.acacia.corese.exceptions.EngineInitException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * {@link EngineWrapper} is a wrapper of corese engine which allows to
 * reload the knowledge base. Synchronized access to the engine is not
 * guaranteed. A reload builds a new engine from the initial sources and
 * then replaces the current one; additional loads are discarded.
 * 
 *
 */
public class EngineWrapper implements IEngine {

	/**
	 * Every call is forwarded to this engine; createNew replaces the reference, so callers keep no
	 * stable handle to one engine across a reload.
	 */
	private volatile IEngine wrapped;
	private String ontos, annots, rules, resources;
	/**
	 * Sources passed to load(String) after construction, without duplicates; createNew clears the
	 * list and does not replay it.
	 */
	private List<String> additionalLoad;

	public EngineWrapper() {
		EngineFactory ef = new EngineFactory();
		// Rule running is switched on for every engine built here, including the ones made by
		// createNew.
		ef.setProperty("corese.rule.run", Boolean.TRUE.toString());
		wrapped = ef.newInstance();
		this.additionalLoad = Collections.synchronizedList(new LinkedList<String>());
	}

	/**
	 * Any of the four sources may be null, and a null source is skipped by init and by createNew.
	 */
	public EngineWrapper(String ontos, String annots, String rules, String resources) {
		this();
		this.ontos = ontos;
		this.annots = annots;
		this.rules = rules;
		this.resources = resources;
	}

	/**
	 * Initialize the corese engine with provided parameters
	 * 
	 * @throws EngineException
	 */
	public void init() throws EngineException {

		// Order matters: resources, then ontologies, then annotations, then rules, so the rule
		// engine runs on everything already loaded.
		if (resources != null)
			wrapped.load(resources);
		if (this.ontos != null)
			wrapped.load(this.ontos);
		if (this.annots != null)
			wrapped.load(this.annots);
		if (this.rules != null) {
			wrapped.load(this.rules);
			// Rules are applied once right after loading; data loaded later gets no inferences
			// until runRuleEngine is called again.
			wrapped.runRuleEngine();
		}
	}

	public String getAnnots() {
		return this.annots;
	}

	public String getOntos() {
		return this.ontos;
	}

	public String getRules() {
		return this.rules;
	}

	/**
	 * Returns the live list, so a later load or reload changes what the caller sees.
	 */
	public Iterable<String> getAdditionalLoads() {
		return this.additionalLoad;
	}

	public String getAnnotDir() {
		File tmp = null;
		try {
			// Accepts either a URI such as file:/data/annots or a plain path; a string that does
			// not parse as an absolute file URI falls back to a path. A null annots makes this throw.
			tmp = new File(new URI(this.annots));
		} catch (URISyntaxException | IllegalArgumentException se) {
			tmp = new File(this.annots);
		}
		// Returns null when the source is a single file rather than a directory.
		if (tmp.isDirectory())
			return this.annots;
		return null;
	}

	public String getOntoDir() {
		File tmp = null;
		try {
			tmp = new File(new URI(this.ontos));
		} catch (URISyntaxException | IllegalArgumentException se) {
			tmp = new File(this.ontos);
		}
		if (tmp.isDirectory())
			return this.ontos;
		return null;
	}

	public String getRuleDir() {
		File tmp = null;
		try {
			tmp = new File(new URI(this.rules));
		} catch (URISyntaxException | IllegalArgumentException se) {
			tmp = new File(this.rules);
		}
		if (tmp.isDirectory())
			return this.rules;
		return null;
	}

	@Override
	public IResults SPARQLQuery(String query) throws EngineException {
		return wrapped.SPARQLQuery(query);
	}

	@Override
	public IResults SPARQLQuery(String query, IModel context) throws EngineException {
		return wrapped.SPARQLQuery(query, context);
	}

	@Override
	public boolean SPARQLValidate(String query) throws EngineException {
		return wrapped.SPARQLValidate(query);
	}

	@Override
	public String emptyResult(IResults results) {
		return wrapped.emptyResult(results);
	}

	@Override
	public void load(String source) throws EngineException {
		wrapped.load(source);
		// Only the one-argument load is recorded; load with a param, loadTriple and loadDir are
		// not tracked.
		if (!additionalLoad.contains(source))
			additionalLoad.add(source);
	}

	@Override
	public void load(String source, String param) throws EngineException {
		wrapped.load(source, param);
	}

	@Override
	public void loadTriple(String uri) throws EngineException {
		wrapped.loadTriple(uri);
	}

	@Deprecated
	@Override
	public void loadDir(String dirname) throws EngineException {
		wrapped.loadDir(dirname);
	}

	@Override
	public void translate(String inputFormat, String outputFormat)
			throws EngineException {
		wrapped.translate(inputFormat, outputFormat);
	}

	@Override
	public void runRuleEngine() {
		wrapped.runRuleEngine();
	}

	@Override
	public void setProperty(String propertyName, String propertyValue) {
		wrapped.setProperty(propertyName, propertyValue);
	}

	@Override
	public String getProperty(String pname) {
		return wrapped.getProperty(pname);
	}


    @Override
	public IRelation createAttribute(String subject, String name, String type,
			String value) throws EngineException {
		
		return wrapped.createAttribute(subject, name, type, value);
	}
	
    @Override
	public IRelation createRelation(String name, String subject, String type,
			String object) throws EngineException {
		
		return wrapped.createRelation(name, subject, type, object);
	}
	
	@Override
	public IResource createResource(String uri, String graph, String source)
			throws EngineInitException {
		
		return wrapped.createResource(uri, graph, source);
	}
	
	/**
	 * Runs createNew on its own thread; any EngineException is dropped, so a failed reload leaves
	 * the old engine in place silently.
	 */
	class ReloadThread extends Thread {
		public ReloadThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			try {
				createNew();
			} catch (EngineException e) {

			}
		}
	}

	/**
	 * With asynchonous true this returns at once, and queries keep using the old engine until the
	 * swap. Failures are not reported in either mode.
	 */
	public void reload(boolean asynchonous) {
		if (asynchonous) {
			ReloadThread reloadThread = new ReloadThread("reload");
			reloadThread.start();
		} else {
			try {
				createNew();
			} catch (EngineException e) {

			}
		}
	}

	/**
	 * Creates an instance of the engine with the current properties and initial sources
	 * 
	 * @throws EngineException
	 */
	private void createNew() throws EngineException {
		// A fresh engine is fully built and loaded before the swap, so the current engine serves
		// queries the whole time.
		EngineFactory ef = new EngineFactory();
		ef.setProperty("corese.rule.run", Boolean.TRUE.toString());
		IEngine newEngine = ef.newInstance();
		// copying the properties
		newEngine.setProperty("corese.result.projection.max", wrapped.getProperty("corese.result.projection.max"));
		newEngine.setProperty("corese.result.max", wrapped.getProperty("corese.result.max"));
		newEngine.setProperty("corese.result.join", wrapped.getProperty("corese.result.join"));
		newEngine.setProperty("corese.gui.namespace", wrapped.getProperty("corese.gui.namespace"));

		// loading context
		if (resources != null)
			newEngine.load(resources);
		if (this.ontos != null)
			newEngine.load(this.ontos);
		if (this.annots != null)
			newEngine.load(this.annots);
		if (this.rules != null) {
			newEngine.load(this.rules);
			newEngine.runRuleEngine();
		}
		// clearing loaded data
		this.additionalLoad.clear();
		
		// The field is volatile, so other threads see the new engine once it is set.
		synchronized (wrapped) {
			this.wrapped = newEngine;
		}
	}

}
