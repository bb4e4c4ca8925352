/*
 * Sends actions to annot.jsp and checks both the file under WEB-INF/annot and what view.jsp
 * reports afterwards. The whole class shares one copy of the web app, so a file changed by one
 * test stays changed for the tests that run after it.
 */
package fr.inria.semtags.edit.annot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;

import org.junit.Test;

/**
 * Writing, changing and removing annotation files through the annotation page.
 */
public class AnnotTagsTest extends WebAppTestSupport {

	/**
	 * Opening tag with the rdf and zoo namespaces; each body adds its content and the closing tag.
	 */
	private static final String RDF = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' xmlns:zoo='" + ZOO + "'>";
	/**
	 * Picks the Felix description by its rdf:about value.
	 */
	private static final String FELIX = "/rdf:RDF/zoo:Cat[@rdf:about='http://example.org/data#felix']";

	@Test
	public void annotWritesTheBodyAsANewFileAndLoadsIt() throws Exception {
		get("annot.jsp", "action", "create", "file", "garfield", "body", RDF + "<zoo:Cat rdf:about='http://example.org/data#garfield'/></rdf:RDF>");
		// The page appends .rdf to the file name it is given.
		assertTrue(file("WEB-INF/annot/garfield.rdf").contains("http://example.org/data#garfield"));
		// Read without waitFor: the example's two cats plus garfield, so the new file must already
		// be loaded when the create request returns.
		assertEquals("3", part(get("view.jsp", "uri", ZOO + "Cat"), "allCount"));
	}

	@Test
	public void modifyAddsReplacesAndDeletesNodesOfTheFile() throws Exception {
		get("annot.jsp", "action", "modify", "file", "animals", "kind", "add", "xpath", FELIX, "body", "<zoo:nickname>Fefe</zoo:nickname>");
		assertTrue(file("WEB-INF/annot/animals.rdf").contains("<zoo:nickname>Fefe</zoo:nickname>"));
		get("annot.jsp", "action", "modify", "file", "animals", "kind", "replace", "xpath", "//zoo:name[.='Tom']", "body", "<zoo:name>Thomas</zoo:name>");
		assertTrue(file("WEB-INF/annot/animals.rdf").contains("<zoo:name>Thomas</zoo:name>"));
		assertFalse(file("WEB-INF/annot/animals.rdf").contains("<zoo:name>Tom</zoo:name>"));
		get("annot.jsp", "action", "modify", "file", "animals", "kind", "replace", "xpath", "//zoo:name[.='Felix']", "body", "\n  <zoo:name>Felicien</zoo:name>\n");
		assertTrue(file("WEB-INF/annot/animals.rdf").contains("<zoo:name>Felicien</zoo:name>"));
		get("annot.jsp", "action", "modify", "file", "animals", "kind", "del", "xpath", "/rdf:RDF/zoo:Dog");
		assertFalse(file("WEB-INF/annot/animals.rdf").contains("rex"));
		// Once the Dog element is gone and the engine has reloaded, no dog is left.
		assertTrue(waitFor("id=\"allCount\">0<", "view.jsp", "uri", ZOO + "Dog").contains("id=\"allCount\">0<"));
	}

	@Test
	public void loadAnnotModifyAndSaveAnnotChangeTheFileThroughItsDom() throws Exception {
		get("annot.jsp", "action", "domModify", "file", "animals", "kind", "add", "xpath", "/rdf:RDF/*[zoo:name='Central Zoo']",
				"body", "<zoo:nickname>CZ</zoo:nickname>");
		assertTrue(file("WEB-INF/annot/animals.rdf").contains("<zoo:nickname>CZ</zoo:nickname>"));
	}

	@Test
	public void removeDeletesTheFileAndTheEngineForgetsIt() throws Exception {
		get("annot.jsp", "action", "create", "file", "tweety", "body", RDF + "<zoo:Bird rdf:about='http://example.org/data#tweety'/></rdf:RDF>");
		assertEquals("1", part(get("view.jsp", "uri", ZOO + "Bird"), "allCount"));
		get("annot.jsp", "action", "remove", "file", "tweety");
		assertFalse(new File(webapp, "WEB-INF/annot/tweety.rdf").exists());
		// waitFor is needed because the engine forgets the removed file only after a reload.
		assertTrue(waitFor("id=\"allCount\">0<", "view.jsp", "uri", ZOO + "Bird").contains("id=\"allCount\">0<"));
	}

	@Test
	public void wrongKindFileNameOrMissingFileIsReported() throws Exception {
		String html = get("annot.jsp", "action", "modify", "file", "animals", "kind", "move", "xpath", FELIX, "body", "<zoo:name>F</zoo:name>");
		// Apostrophes come back as &#039; because the page escapes the message.
		assertTrue(part(html, "error").startsWith("Wrong attribute: the &#039;kind&#039; attribute&#039;s value must be one of"));
		html = get("annot.jsp", "action", "remove", "file", "../onto/zoo.rdfs");
		// .rdf is appended before the name is checked, and a name that leads out of the annotation
		// directory is refused.
		assertEquals("Invalid file name: ../onto/zoo.rdfs.rdf", part(html, "error"));
		html = get("annot.jsp", "action", "modify", "file", "nothing", "kind", "del", "xpath", FELIX);
		// .* stands for the absolute path of the temporary copy.
		assertTrue(part(html, "error").matches("Can&#039;t modify annotation: annotation file /.*/WEB-INF/annot/nothing.rdf does not exist."));
	}
}
