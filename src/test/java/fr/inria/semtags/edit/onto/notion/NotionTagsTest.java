/*
 * Drives notion.jsp, reads the ontology and annotation files it writes, then polls view.jsp with
 * waitFor until the reloaded engine agrees. Adding, modifying and switching name one file; the
 * modify and switch actions name an existing notion by its full URI, while adding takes a short
 * id. Removing and merging name only URIs and rewrite every file, annotations included. All tests
 * share one copy of the example, so their edits add up.
 */
package fr.inria.semtags.edit.onto.notion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Adding, changing, removing, merging and switching concepts and properties through the notion
 * page, each seen in the files and then in a query once the engine is reloaded.
 */
public class NotionTagsTest extends WebAppTestSupport {

	@Test
	public void addConceptWritesTheClassUnderItsParent() throws Exception {
		get("notion.jsp", "action", "addConcept", "file", "zoo", "id", "Fish", "label", "fish", "lang", "en", "parent", ZOO + "Animal");
		// The id is written as rdf:ID, which is relative to the file's base.
		assertTrue(file("WEB-INF/onto/zoo.rdfs").contains("<rdfs:Class rdf:ID=\"Fish\">"));
		// The page puts each sub-notion in its own brackets, so Fish is matched wherever it falls
		// in the list.
		assertTrue(waitFor(ZOO + "Fish]", "view.jsp", "uri", ZOO + "Animal").contains("[" + ZOO + "Fish]"));
		// Read directly, because the waitFor above already saw the reload.
		assertEquals("[fish]", part(get("view.jsp", "uri", ZOO + "Fish"), "labels"));
		// A file whose root element has no children and is preceded by an XML comment.
		Files.write(new File(webapp, "WEB-INF/onto/commented.rdfs").toPath(), ("<?xml version=\"1.0\"?><!-- sea animals --><rdf:RDF"
				+ " xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' xml:base='http://example.org/sea#'/>").getBytes("UTF-8"));
		get("notion.jsp", "action", "addConcept", "file", "commented", "id", "Trout", "parent", ZOO + "Animal");
		// The concept is still written, so a comment before the root does not stop the add.
		assertTrue(file("WEB-INF/onto/commented.rdfs").contains("rdf:ID=\"Trout\""));
	}

	@Test
	public void addPropertyWithDomainRangeAndCharacteristics() throws Exception {
		get("notion.jsp", "action", "addProperty", "file", "place.owl", "id", "visits", "domain", ZOO + "Animal", "range", PLACE + "Place",
				"symmetric", "on", "equivalentTo", PLACE + "livesIn");
		String place = file("WEB-INF/onto/place.owl");
		// A class given as range gives an object property.
		assertTrue(place.contains("<owl:ObjectProperty rdf:ID=\"visits\">"));
		// symmetric=on adds an rdf:type of owl:SymmetricProperty.
		assertTrue(place.contains("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#SymmetricProperty\"/>"));
		assertTrue(place.contains("<rdfs:domain rdf:resource=\"" + ZOO + "Animal\"/>"));
		// equivalentTo is written as owl:equivalentProperty.
		assertTrue(place.contains("<owl:equivalentProperty rdf:resource=\"" + PLACE + "livesIn\"/>"));
		assertTrue(waitFor("id=\"isProperty\">true", "view.jsp", "uri", PLACE + "visits").contains("id=\"isProperty\">true"));
		get("notion.jsp", "action", "addProperty", "file", "place.owl", "id", "height", "range", "http://www.w3.org/2001/XMLSchema#int");
		// An XML Schema datatype given as range gives a datatype property instead.
		assertTrue(file("WEB-INF/onto/place.owl").contains("<owl:DatatypeProperty rdf:ID=\"height\">"));
	}

	@Test
	public void addNotionAddsTheBody() throws Exception {
		get("notion.jsp", "action", "addNotion", "file", "zoo", "body", "<rdfs:Class xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#'"
				+ " xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' rdf:ID='Reptile'><rdfs:subClassOf rdf:resource='#Animal'/></rdfs:Class>");
		// The body refers to '#Animal' by a relative name, and the test expects Reptile to land
		// under zoo's Animal.
		assertTrue(waitFor(ZOO + "Reptile]", "view.jsp", "uri", ZOO + "Animal").contains("[" + ZOO + "Reptile]"));
	}

	@Test
	public void modifyConceptReplacesLabelsAndParents() throws Exception {
		get("notion.jsp", "action", "modifyConcept", "file", "zoo", "id", ZOO + "Bird", "lang", "en", "oldLabel", "bird", "newLabel", "fowl",
				"oldParent", ZOO + "Animal", "newParent", ZOO + "Pet");
		String zoo = file("WEB-INF/onto/zoo.rdfs");
		// The old label that was named is removed, not merely joined by the new one.
		assertFalse(zoo.contains(">bird<"));
		assertTrue(zoo.contains("<rdfs:label xml:lang=\"en\">fowl</rdfs:label>"));
		// Pet has replaced Animal as the only parent.
		String html = waitFor("id=\"superNotions\">[" + ZOO + "Pet]<", "view.jsp", "uri", ZOO + "Bird");
		assertEquals("[" + ZOO + "Pet]", part(html, "superNotions"));
		assertEquals("[fowl]", part(html, "labels"));
	}

	@Test
	public void modifyPropertyReplacesDomainsAndCharacteristics() throws Exception {
		get("notion.jsp", "action", "modifyProperty", "file", "place.owl", "id", PLACE + "livesIn", "lang", "fr", "newLabel", "habite",
				"oldDomain", ZOO + "Animal", "newDomain", ZOO + "Mammal", "functional", "on", "newEquivalentTo", ZOO + "name");
		String place = file("WEB-INF/onto/place.owl");
		// Cuts the text down to the livesIn element, so domains of other properties cannot match.
		place = place.substring(place.indexOf("rdf:ID=\"livesIn\""), place.indexOf("</owl:ObjectProperty>", place.indexOf("rdf:ID=\"livesIn\"")));
		// The old domain that was named is dropped, and the new one takes its place.
		assertFalse(place.contains("<rdfs:domain rdf:resource=\"" + ZOO + "Animal\"/>"));
		assertTrue(place.contains("<rdfs:domain rdf:resource=\"" + ZOO + "Mammal\"/>"));
		// functional=on adds the FunctionalProperty type.
		assertTrue(place.contains("<rdf:type rdf:resource=\"http://www.w3.org/2002/07/owl#FunctionalProperty\"/>"));
		assertTrue(place.contains("<owl:equivalentProperty rdf:resource=\"" + ZOO + "name\"/>"));
		// No oldLabel is given, so habite is added next to the existing French label; each label
		// is shown in its own brackets.
		assertTrue(waitFor("habite]", "view.jsp", "uri", PLACE + "livesIn", "lang", "fr").contains("id=\"labels\">[habite][vit dans]"));
	}

	@Test
	public void modifyNotionAddsAndDeletesTheNodesOfAnXPath() throws Exception {
		get("notion.jsp", "action", "modifyNotion", "file", "zoo", "kind", "add", "xpath", "/rdf:RDF/rdfs:Class[@rdf:ID='Pet']",
				"body", "<rdfs:label xml:lang='de'>Haustier</rdfs:label>");
		// lang chooses which labels view.jsp lists.
		assertTrue(waitFor("[Haustier]", "view.jsp", "uri", ZOO + "Pet", "lang", "de").contains("id=\"labels\">[Haustier]"));
		get("notion.jsp", "action", "modifyNotion", "file", "place.owl", "kind", "del", "xpath", "/rdf:RDF/owl:Class[@rdf:ID='Park']");
		// Deleting the Park class leaves no mention of Park anywhere in the file.
		assertFalse(file("WEB-INF/onto/place.owl").contains("Park"));
		// With Park gone, Zoo is the only sub-notion of Place.
		assertTrue(waitFor("id=\"subNotions\">[" + PLACE + "Zoo]<", "view.jsp", "uri", PLACE + "Place").contains("id=\"subNotions\">[" + PLACE + "Zoo]<"));
	}

	@Test
	public void removeConceptWithASubstituteRewritesEveryFile() throws Exception {
		get("notion.jsp", "action", "removeConcept", "uri", ZOO + "Dog", "substitute", ZOO + "Mammal");
		assertFalse(file("WEB-INF/onto/zoo.rdfs").contains("Dog"));
		// (?s) lets .* cross lines; rex's element in the annotation file is now a Mammal element.
		assertTrue(file("WEB-INF/annot/animals.rdf").matches("(?s).*<Mammal [^>]*data#rex.*"));
		assertTrue(waitFor("id=\"isConcept\">false", "view.jsp", "uri", ZOO + "Dog").contains("id=\"isConcept\">false"));
		// rex now counts as a direct instance of Mammal.
		assertEquals("1", part(get("view.jsp", "uri", ZOO + "Mammal"), "directCount"));
	}

	@Test
	public void removePropertyWithoutSubstituteDropsItsUses() throws Exception {
		get("notion.jsp", "action", "removeProperty", "uri", PLACE + "area");
		// With no substitute, every use of area is dropped instead of renamed.
		assertFalse(file("WEB-INF/onto/place.owl").contains("area"));
		assertTrue(waitFor("id=\"isProperty\">false", "view.jsp", "uri", PLACE + "area").contains("id=\"isProperty\">false"));
	}

	@Test
	public void mergeConceptsFoldsTheSecondIntoTheFirst() throws Exception {
		get("notion.jsp", "action", "mergeConcepts", "uri1", ZOO + "Animal", "uri2", ZOO + "Cat");
		// Animal keeps its description, now written with rdf:about.
		assertTrue(file("WEB-INF/onto/zoo.rdfs").contains("<rdfs:Class rdf:about=\"#Animal\">"));
		// tom, a Cat before the merge, is now typed Animal.
		assertTrue(file("WEB-INF/annot/animals.rdf").matches("(?s).*<Animal [^>]*data#tom.*"));
		assertTrue(waitFor("id=\"isConcept\">false", "view.jsp", "uri", ZOO + "Cat").contains("id=\"isConcept\">false"));
	}

	@Test
	public void mergePropertiesFoldsTheSecondIntoTheFirst() throws Exception {
		get("notion.jsp", "action", "mergeProperties", "uri1", ZOO + "name", "uri2", ZOO + "nickname");
		assertTrue(file("WEB-INF/onto/zoo.rdfs").contains("<rdf:Property rdf:about=\"#name\">"));
		// The nickname value Rexy moves into a name element that declares the zoo namespace.
		assertTrue(file("WEB-INF/annot/animals.rdf").contains("<name xmlns=\"" + ZOO + "\">Rexy</name>"));
		assertTrue(waitFor("id=\"isProperty\">false", "view.jsp", "uri", ZOO + "nickname").contains("id=\"isProperty\">false"));
	}

	@Test
	public void switchConceptPropertyTurnsAClassIntoAProperty() throws Exception {
		get("notion.jsp", "action", "switch", "file", "place.owl", "id", PLACE + "Zoo");
		// The class element becomes an rdf:Property with the same ID.
		assertTrue(file("WEB-INF/onto/place.owl").contains("<rdf:Property rdf:ID=\"Zoo\">"));
		String html = waitFor("id=\"isProperty\">true", "view.jsp", "uri", PLACE + "Zoo");
		assertEquals("true", part(html, "isProperty"));
		// The part must be empty: the switched notion reports no super-notion.
		assertEquals("[]", "[" + part(html, "superNotions") + "]");
	}

	@Test
	public void aNotionOrSubstituteOfTheWrongKindIsRefused() throws Exception {
		// A snapshot of the file, compared at the end to show that none of the refused requests
		// wrote to it.
		String zoo = file("WEB-INF/onto/zoo.rdfs");
		// name is a property, so removing it as a concept is refused.
		String html = get("notion.jsp", "action", "removeConcept", "uri", ZOO + "name");
		assertEquals("Concept/property " + ZOO + "name is not a valid one!", part(html, "error"));
		// A concept cannot stand in for a property.
		html = get("notion.jsp", "action", "removeProperty", "uri", ZOO + "name", "substitute", ZOO + "Pet");
		assertEquals("Concept/property " + ZOO + "Pet is not a valid substitute for " + ZOO + "name", part(html, "error"));
		// Unicorn does not exist, and the message names it as the substitute for Pet.
		html = get("notion.jsp", "action", "mergeConcepts", "uri1", ZOO + "Unicorn", "uri2", ZOO + "Pet");
		assertEquals("Concept/property " + ZOO + "Unicorn is not a valid substitute for " + ZOO + "Pet", part(html, "error"));
		html = get("notion.jsp", "action", "modifyConcept", "file", "zoo", "id", ZOO + "Unicorn", "newLabel", "unicorn");
		// The greedy .* removes everything up to the last ': ' on the line, which leaves only the
		// cause.
		assertEquals("concept or property " + ZOO + "Unicorn not found!", part(html, "error").replaceFirst(".*: ", ""));
		assertEquals(zoo, file("WEB-INF/onto/zoo.rdfs"));
	}
}
