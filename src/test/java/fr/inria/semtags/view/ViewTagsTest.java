/*
 * Tests the page that reads the example ontology, view.jsp. Each test calls get with a page name
 * and then name/value parameter strings. It compares the sections that part picks out of the
 * returned HTML with the expected text. Expected notions are written as the ZOO or PLACE prefix
 * joined to a local name. The one test that loads extra data calls annot.jsp before view.jsp, so
 * the new notions exist when the page is read.
 */
package fr.inria.semtags.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import org.junit.Test;

/**
 * Reading the example's ontology through the view tags and NotionHelper.
 */
public class ViewTagsTest extends WebAppTestSupport {

	@Test
	public void labelsAndCommentsInOneLanguageOrAll() throws Exception {
		// With lang=fr, labels keeps only the French label. allLabels numbers every label from 1
		// regardless of language, as in [1:cat][2:chat]. The helper gives one label in the chosen
		// language, or all of them joined with ", ".
		String html = get("view.jsp", "uri", ZOO + "Cat", "lang", "fr");
		assertEquals("[chat]", part(html, "labels"));
		assertEquals("[1:cat][2:chat]", part(html, "allLabels"));
		assertEquals("chat", part(html, "helperLabel"));
		assertEquals("cat, chat", part(html, "helperLabels"));
		// Animal is used because it has comments in both languages. The English comment comes
		// first in allComments and helperComments.
		html = get("view.jsp", "uri", ZOO + "Animal", "lang", "fr");
		assertEquals("[Un être vivant qui se déplace.]", part(html, "comments"));
		assertEquals("[A living being that moves.][Un être vivant qui se déplace.]", part(html, "allComments"));
		assertEquals("A living being that moves., Un être vivant qui se déplace.", part(html, "helperComments"));
	}

	@Test
	public void rootConceptsAndPropertiesOfTheRdfsAndOwlFiles() throws Exception {
		String html = get("view.jsp");
		// With no sort parameter the roots come out as Place, Animal, Pet. nickname is missing
		// from the properties because it sits under name (see subAndSuperNotionsAreTheDirectOnes).
		assertEquals("[" + PLACE + "Place][" + ZOO + "Animal][" + ZOO + "Pet]", part(html, "rootConcepts"));
		assertEquals("[" + PLACE + "area][" + PLACE + "livesIn][" + ZOO + "name]", part(html, "rootProperties"));
	}

	@Test
	public void rootQueriesLeaveOutTheNotionsOfRdfRdfsOwlAndCos() throws Exception {
		get("annot.jsp", "action", "create", "file", "builtins", "body", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
				+ " xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#'><rdfs:Class rdf:about='http://www.w3.org/2000/01/rdf-schema#Resource'/>"
				+ "<rdfs:Class rdf:about='http://www.w3.org/2002/07/owl#Thing'/><rdfs:Class rdf:about='http://www.w3.org/1999/02/22-rdf-syntax-ns#List'/>"
				+ "<rdf:Property rdf:about='http://www.w3.org/2000/01/rdf-schema#label'/><rdf:Property rdf:about='http://www.w3.org/1999/02/22-rdf-syntax-ns#first'/>"
				+ "<rdf:Property rdf:about='http://www.inria.fr/acacia/corese#graph'/></rdf:RDF>");
		// The page reports owl:Thing as a concept, so the builtins file was read. Yet both root
		// lists below match those of the previous test, so notions from these namespaces are left
		// out of the root queries.
		String html = get("view.jsp", "uri", "http://www.w3.org/2002/07/owl#Thing");
		assertEquals("true", part(html, "isConcept"));
		assertEquals("[" + PLACE + "Place][" + ZOO + "Animal][" + ZOO + "Pet]", part(html, "rootConcepts"));
		assertEquals("[" + PLACE + "area][" + PLACE + "livesIn][" + ZOO + "name]", part(html, "rootProperties"));
	}

	@Test
	public void rootConceptsSortedReversedAndCut() throws Exception {
		// French labels: lieu, bête, animal de compagnie from the end.
		String html = get("view.jsp", "sort", "rdfs:label@fr", "reverse", "on", "begin", "1", "end", "2");
		// Ascending French order is Pet, Animal, Place. Reversed, that gives Place at index 0,
		// Animal at 1 and Pet at 2. So begin=1 and end=2 pick indexes 1 to 2 inclusive, counted
		// from zero.
		assertEquals("[" + ZOO + "Animal][" + ZOO + "Pet]", part(html, "rootConcepts"));
		// Without reverse or a cut, the roots come back in ascending order of their English
		// labels.
		html = get("view.jsp", "sort", "rdfs:label@en", "sortProcess", "ucase");
		assertEquals("[" + ZOO + "Animal][" + ZOO + "Pet][" + PLACE + "Place]", part(html, "rootConcepts"));
	}

	@Test
	public void subAndSuperNotionsAreTheDirectOnes() throws Exception {
		// Only direct links count: Cat is under Mammal, which is under Animal, yet Cat is not
		// among Animal's sub-notions. The same holds for properties.
		assertEquals("[" + ZOO + "Bird][" + ZOO + "Mammal]", part(get("view.jsp", "uri", ZOO + "Animal"), "subNotions"));
		assertEquals("[" + ZOO + "Mammal]", part(get("view.jsp", "uri", ZOO + "Cat"), "superNotions"));
		assertEquals("[" + ZOO + "nickname]", part(get("view.jsp", "uri", ZOO + "name"), "subNotions"));
	}

	@Test
	public void selectAndInputListOfTheNotionsUnderARoot() throws Exception {
		String html = get("view.jsp", "uri", ZOO + "Animal", "selected", ZOO + "Mammal");
		// children is a select list of Animal's direct sub-notions. It starts with an empty
		// "(choose)" option. The selected parameter marks Mammal, and Cat is absent because it is
		// two levels down.
		String children = part(html, "children");
		assertTrue(children.startsWith("\n<option value=''>(choose)</option>"));
		assertTrue(children.contains("<option selected='selected' value='" + ZOO + "Mammal'>mammal</option>"));
		assertTrue(children.contains("<option value='" + ZOO + "Bird'>bird</option>"));
		assertFalse(children.contains("Cat"));
		// tree reaches Cat under Mammal and labels each option with all of its labels joined.
		assertTrue(part(html, "tree").contains("<option value='" + ZOO + "Cat'>cat, chat</option>"));
		assertTrue(part(html, "radios").contains("<ul class=\"radios\">"));
		assertTrue(part(html, "radios").contains("<input type='radio' name='radio' value='" + ZOO + "Bird' />"));
		assertTrue(part(html, "radios").contains("<input type='radio' name='radio' value='" + ZOO + "Mammal' checked='checked' />"));
		// The checkboxes reach Cat as well, but show only its first label. The selected notion is
		// checked here too.
		String checkboxes = part(html, "checkboxes");
		assertTrue(checkboxes.contains("<input type='checkbox' name='check' value='" + ZOO + "Mammal' checked='checked' />"));
		assertTrue(checkboxes.contains("<input type='checkbox' name='check' value='" + ZOO + "Cat' />\n<label>cat</label>"));
	}

	@Test
	public void countsSourcesAndKindsOfNotions() throws Exception {
		String html = get("view.jsp", "uri", ZOO + "Mammal");
		// Mammal's count is 0 directly but 3 with its sub-notions; Cat alone has 2.
		assertEquals("0", part(html, "directCount"));
		assertEquals("3", part(html, "allCount"));
		assertEquals("2", part(get("view.jsp", "uri", ZOO + "Cat"), "directCount"));
		// source gives the path relative to the web app, while patternSources gives the full file:
		// URL.
		assertEquals("WEB-INF/onto/zoo.rdfs", part(html, "source"));
		assertTrue(part(html, "patternSources").matches("\\[file:/.*/WEB-INF/onto/zoo.rdfs\\]"));
		assertEquals("true", part(html, "isConcept"));
		assertEquals("false", part(html, "isProperty"));
		html = get("view.jsp", "uri", PLACE + "livesIn");
		// livesIn comes from the OWL file, and the page reports it as a property and not a
		// concept.
		assertEquals("WEB-INF/onto/place.owl", part(html, "source"));
		assertEquals("false", part(html, "isConcept"));
		assertEquals("true", part(html, "isProperty"));
		assertEquals("1", part(get("view.jsp", "uri", PLACE + "Place"), "allCount"));
	}
}
