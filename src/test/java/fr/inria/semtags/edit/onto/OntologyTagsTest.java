/*
 * Drives onto.jsp, and notion.jsp once, then reads both the ontology files and the engine's
 * answers through view.jsp. A name with no extension gets .rdfs, while a name ending in .owl keeps
 * it. Header attributes given in the request end up on the root element and in the owl:Ontology
 * header. Edits add up across tests, since the class shares one copy of the example.
 */
package fr.inria.semtags.edit.onto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;

import org.junit.Test;

/**
 * Adding, copying, changing and removing ontology files through the ontology file page.
 */
public class OntologyTagsTest extends WebAppTestSupport {

	@Test
	public void addOntologyWritesAnEmptyOntologyThatTheEngineLoads() throws Exception {
		get("onto.jsp", "action", "add", "file", "shop", "base", "http://example.org/shop#", "graph", "http://example.org/shop",
				"label", "Shop", "version", "1.0");
		String shop = file("WEB-INF/onto/shop.rdfs");
		// The given graph and base become attributes of the root element, written in this order.
		assertTrue(shop.contains("cos:graph=\"http://example.org/shop\" xml:base=\"http://example.org/shop#\""));
		// The ontology header takes the graph as its rdf:about and holds the label and version.
		assertTrue(shop.contains("<owl:Ontology rdf:about=\"http://example.org/shop\"><rdfs:label>Shop</rdfs:label><owl:versionInfo>1.0</owl:versionInfo>"));
		// The header label is read without waitFor, so the new file must be loaded when the add
		// request returns.
		assertEquals("Shop", part(get("view.jsp", "uri", "http://example.org/shop"), "helperLabels"));
	}

	@Test
	public void copyOntologyNumbersTheCopiesAndUpdatesTheirGraphAndLabel() throws Exception {
		get("onto.jsp", "action", "add", "file", "farm.owl", "graph", "http://example.org/farm.owl", "label", "Farm");
		get("onto.jsp", "action", "copy", "file", "farm.owl", "graphUpdate", "on", "labelUpdate", "on");
		get("onto.jsp", "action", "copy", "file", "farm.owl", "labelUpdate", "on");
		// Copies are numbered from 1 in the order they are made, and the number goes before the
		// extension.
		String copy = file("WEB-INF/onto/farm_copy_1.owl");
		// graphUpdate points the copy's graph at the copy's own file name.
		assertTrue(copy.contains("cos:graph=\"http://example.org/farm_copy_1.owl\""));
		assertTrue(copy.contains("<rdfs:label>Copy of Farm (1)</rdfs:label>"));
		copy = file("WEB-INF/onto/farm_copy_2.owl");
		// Without graphUpdate, the second copy keeps the graph of the source.
		assertTrue(copy.contains("cos:graph=\"http://example.org/farm.owl\""));
		// labelUpdate prefixes the label and adds the copy's number.
		assertTrue(copy.contains("<rdfs:label>Copy of Farm (2)</rdfs:label>"));
	}

	@Test
	public void modifyOntologyChangesTheHeaderAndTheNodesAnXPathNames() throws Exception {
		get("onto.jsp", "action", "modify", "file", "zoo", "label", "Zoo ontology", "kind", "add", "xpath", "/rdf:RDF/rdfs:Class[@rdf:ID='Bird']",
				"body", "<rdfs:comment xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#' xml:lang='en'>A feathered animal.</rdfs:comment>");
		// The header label and the XPath edit are both applied in a single request.
		assertTrue(file("WEB-INF/onto/zoo.rdfs").contains("<rdfs:label>Zoo ontology</rdfs:label>"));
		// The new comment shows in a query only after the background reload.
		String html = waitFor("id=\"comments\">[A feathered animal.]", "view.jsp", "uri", ZOO + "Bird");
		assertEquals("[A feathered animal.]", part(html, "comments"));
		get("onto.jsp", "action", "modify", "file", "zoo", "kind", "del", "xpath", "/rdf:RDF/rdfs:Class[@rdf:ID='Bird']/rdfs:comment");
		assertFalse(file("WEB-INF/onto/zoo.rdfs").contains("A feathered animal."));
	}

	@Test
	public void loadModifyAndSaveOntologyChangeTheFileThroughItsDom() throws Exception {
		get("onto.jsp", "action", "domModify", "file", "place.owl", "label", "Places and parks", "kind", "add");
		assertTrue(file("WEB-INF/onto/place.owl").contains("<rdfs:label>Places and parks</rdfs:label>"));
	}

	@Test
	public void removeOntologyDeletesTheFileAndItsNotions() throws Exception {
		get("onto.jsp", "action", "add", "file", "garden", "base", "http://example.org/garden#");
		get("notion.jsp", "action", "addConcept", "file", "garden", "id", "Tree");
		// The concept added to the new file is found once the engine has reloaded.
		assertTrue(waitFor("id=\"isConcept\">true", "view.jsp", "uri", "http://example.org/garden#Tree").contains("id=\"isConcept\">true"));
		get("onto.jsp", "action", "remove", "file", "garden");
		assertFalse(new File(webapp, "WEB-INF/onto/garden.rdfs").exists());
		// Removing the file takes its concept out of the engine.
		assertTrue(waitFor("id=\"isConcept\">false", "view.jsp", "uri", "http://example.org/garden#Tree").contains("id=\"isConcept\">false"));
	}

	@Test
	public void wrongKindOrFileNameIsReported() throws Exception {
		String html = get("onto.jsp", "action", "modify", "file", "zoo", "kind", "", "label", "Zoo");
		assertTrue(part(html, "error").startsWith("Wrong attribute: the &#039;kind&#039;"));
		// An empty kind refuses the whole request, so the label sent with it is not written
		// either.
		assertFalse(file("WEB-INF/onto/zoo.rdfs").contains("<rdfs:label>Zoo</rdfs:label>"));
		// .rdfs is appended before the check, and a path that leads out of the ontology directory
		// is refused.
		assertEquals("Invalid file name: ../annot/animals.rdfs", part(get("onto.jsp", "action", "copy", "file", "../annot/animals"), "error"));
		// .* stands for the absolute directory of the copy.
		assertTrue(part(get("onto.jsp", "action", "copy", "file", "none"), "error").matches("Can&#039;t copy ontology: ontology file /.*/none.rdfs does not exist."));
	}
}
