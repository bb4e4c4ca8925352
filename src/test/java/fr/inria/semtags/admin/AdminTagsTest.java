/*
 * Starts the server without fetching the index page, so the first test finds no engine and builds
 * it with init. The second test then edits an ontology file on disk and rebuilds the engine with
 * reload. Methods run in name order, so init... runs before reload..., which the second test
 * needs.
 */
package fr.inria.semtags.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Building the engine with init, then rebuilding it with reload; init runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminTagsTest extends WebAppTestSupport {

	/**
	 * Hides the parent's method of the same name, so JUnit 4 runs only this one and the index page
	 * is not fetched.
	 */
	@BeforeClass
	public static void startTomcat() throws Exception {
		start();
	}

	@Test
	public void initBuildsTheEngineThatThePagesUse() throws Exception {
		assertTrue(get("view.jsp").contains("No engine found. Use the init tag to create and init one before."));
		assertTrue(get("index.jsp").contains("id=\"init\""));
		String html = get("view.jsp", "uri", ZOO + "Cat");
		assertEquals("[cat]", part(html, "labels"));
		assertEquals("2", part(html, "allCount"));
	}

	@Test
	public void reloadRebuildsTheEngineFromItsSources() throws Exception {
		File zoo = new File(webapp, "WEB-INF/onto/zoo.rdfs");
		Files.write(zoo.toPath(), file("WEB-INF/onto/zoo.rdfs").replace(">cat<", ">kitten<").getBytes(StandardCharsets.UTF_8));
		// The file has changed on disk, but the engine still answers from what it loaded before.
		assertEquals("[cat]", part(get("view.jsp", "uri", ZOO + "Cat"), "labels"));
		// With wait set, the reload ends before the page returns, so the next query already sees
		// kitten.
		assertTrue(get("index.jsp", "reload", "true", "wait", "on").contains("The engine is rebuilt from its sources."));
		assertEquals("[kitten]", part(get("view.jsp", "uri", ZOO + "Cat"), "labels"));
		Files.write(zoo.toPath(), file("WEB-INF/onto/zoo.rdfs").replace(">kitten<", ">tomcat<").getBytes(StandardCharsets.UTF_8));
		// Without wait, the reload runs in the background, and waitFor retries until the new label
		// shows.
		assertTrue(get("index.jsp", "reload", "true").contains("in the background"));
		assertTrue(waitFor("id=\"labels\">[tomcat]", "view.jsp", "uri", ZOO + "Cat").contains("id=\"labels\">[tomcat]"));
	}
}
