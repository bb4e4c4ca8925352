// Stand-in for the engine API: builds engines that hand their RDF work on to Apache Jena.
package fr.inria.acacia.corese.api;

import java.util.HashMap;
import java.util.Map;

public class EngineFactory {

	private final Map<String, String> properties = new HashMap<String, String>();

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public IEngine newInstance() {
		JenaEngine engine = new JenaEngine();
		for (Map.Entry<String, String> property : properties.entrySet())
			engine.setProperty(property.getKey(), property.getValue());
		return engine;
	}
}
