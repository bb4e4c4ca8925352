/*
 * Calls the engine wrapper, the query builders, the XSLT helper and the soft map directly, with no
 * web server, on the ontology, annotation and stylesheet files of the example web app. Each test
 * builds its own engine, so no state passes between tests. Query results are turned into lists of
 * one variable's values and compared as strings, so the order of the rows is part of every check.
 */
package fr.inria.semcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.inria.acacia.corese.api.IResult;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semcore.util.SoftHashMap;
import fr.inria.semcore.xml.DOMHelper;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

/**
 * The utility library called directly, on the example's data.
 */
public class SemcoreTest {

	private static final String ZOO = "http://example.org/zoo#";
	/**
	 * A relative path, so the tests must run from the directory that holds semtags-example.
	 */
	private static final File DATA = new File("semtags-example/WEB-INF");

	/**
	 * Walks the rows in the order the engine returns them and takes one value per row, so the list
	 * keeps duplicates and that order.
	 */
	private static List<String> column(IResults results, String variable) {
		List<String> values = new ArrayList<String>();
		for (Enumeration<IResult> e = results.getResults(); e.hasMoreElements();)
			values.add(e.nextElement().getStringValue(variable));
		return values;
	}

	@Test
	public void engineWrapperLoadsQueriesTranslatesAndCreates() throws Exception {
		EngineWrapper engine = new EngineWrapper();
		engine.load(new File(DATA, "onto/zoo.rdfs").getPath());
		// Hamster is known only through this call and the next; with them, the children query
		// below lists it next to Cat and Dog and the labels query finds hamster.
		engine.createRelation("http://www.w3.org/2000/01/rdf-schema#subClassOf", ZOO + "Hamster", null, ZOO + "Mammal");
		engine.createAttribute(ZOO + "Hamster", "http://www.w3.org/2000/01/rdf-schema#label", null, "hamster");
		assertEquals("[" + ZOO + "Cat, " + ZOO + "Dog, " + ZOO + "Hamster]", column(engine.SPARQLQuery(BasicQueries.getChildrenQuery(ZOO + "Mammal")), "x").toString());
		assertEquals("[hamster]", column(engine.SPARQLQuery(BasicQueries.getLabelsQuery(ZOO + "Hamster", null)), "label").toString());
		// The one file given to load is the only extra load recorded.
		assertEquals("[" + new File(DATA, "onto/zoo.rdfs").getPath() + "]", engine.getAdditionalLoads().toString());
		File triples = File.createTempFile("zoo", ".nt");
		// The output has one triple per line, so a single subClassOf triple can be looked for with
		// contains.
		engine.translate(new File(DATA, "onto/zoo.rdfs").getPath(), triples.getPath());
		assertTrue(Files.readAllLines(triples.toPath()).contains("<" + ZOO + "Cat> <http://www.w3.org/2000/01/rdf-schema#subClassOf> <" + ZOO + "Mammal> ."));
		triples.delete();
		assertEquals(ZOO + "Hamster", engine.createResource(ZOO + "Hamster", null, null).toString());
	}

	@Test
	public void directMatchesAssertedLinksOnlyAndPlainTheWholeHierarchy() throws Exception {
		// Only the ontology directory is given and the other three sources are null; init loads
		// from that directory.
		EngineWrapper engine = new EngineWrapper(new File(DATA, "onto").getPath(), null, null, null);
		engine.init();
		// With false, only the classes declared right under Animal come back; with true, Cat and
		// Dog, which sit under Mammal, are added.
		assertEquals("[" + ZOO + "Bird, " + ZOO + "Mammal]", column(engine.SPARQLQuery(BasicQueries.getChildrenLabelQuery(ZOO + "Animal", "en", false)), "x").toString());
		assertEquals("[" + ZOO + "Bird, " + ZOO + "Cat, " + ZOO + "Dog, " + ZOO + "Mammal]",
				column(engine.SPARQLQuery(BasicQueries.getChildrenLabelQuery(ZOO + "Animal", "en", true)), "x").toString());
	}

	@Test
	public void sourceDirectoriesGivenAsPlainPaths() throws Exception {
		String ontos = new File(DATA, "onto").getAbsolutePath();
		// The annotation source is one file rather than a directory, and the rule source carries a
		// file: prefix.
		EngineWrapper engine = new EngineWrapper(ontos, new File(DATA, "annot/animals.rdf").getAbsolutePath(), "file:" + ontos, null);
		assertEquals(ontos, engine.getOntoDir());
		// An annotation source that is a file yields no annotation directory, while the prefixed
		// rule path comes back as given.
		assertNull(engine.getAnnotDir());
		assertEquals("file:" + ontos, engine.getRuleDir());
		try {
			new EngineWrapper(null, new File(DATA, "annot/none.rdf").getAbsolutePath(), null, null).init();
			// An AssertionError is not an EngineException, so it escapes the catch and fails the
			// test if init succeeds.
			throw new AssertionError("a missing source loads");
		} catch (EngineException ee) {
			// The error must name the file that could not be read.
			assertTrue(ee.getMessage().contains("none.rdf"));
		}
	}

	@Test
	public void xsltTransformsASourceWithAStylesheet() throws Exception {
		StringWriter out = new StringWriter();
		// The stylesheet is passed as a URI and the source as the file's text, read as UTF-8.
		DOMHelper.processXSLT(new File(DATA, "xsl/names.xsl").toURI().toString(),
				new String(Files.readAllBytes(new File(DATA, "annot/animals.rdf").toPath()), "UTF-8"), out);
		// Whitespace is stripped first so that indentation in the output cannot break the match;
		// the space inside Central Zoo goes with it.
		assertTrue(out.toString().replaceAll("\\s", "").contains("<li>Tom</li><li>Felix</li><li>CentralZoo</li>"));
	}

	@Test
	public void softHashMapStoresAndForgetsEntries() {
		SoftHashMap<Long, String> map = new SoftHashMap<Long, String>(1, 1000);
		// put returns the value it replaces, or null for a new key, as a Map does.
		assertNull(map.put(1L, "cat"));
		assertEquals("cat", map.put(1L, "chat"));
		map.put(2L, "chien");
		assertEquals("chat", map.get(1L));
		assertTrue(map.containsKey(2L));
		assertEquals(2, map.size());
		assertEquals("chien", map.remove(2L));
		assertFalse(map.containsKey(2L));
		assertEquals("[chat]", map.values().toString());
		map.clear();
		assertEquals(0, map.size());
		// The no-argument constructor is checked too, this time with String keys.
		SoftHashMap<String, String> names = new SoftHashMap<String, String>();
		names.put("cat", "chat");
		assertEquals("chat", names.remove("cat"));
	}
}
