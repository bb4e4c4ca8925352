package fr.inria.semtags.view;

import fr.inria.semtags.WebAppTestSupport;
import org.junit.Test;

public class ScratchTest extends WebAppTestSupport {
	static void p(String s) { int j = s.indexOf("id=\"error\""); if (j>0) System.out.println("ERROR " + s.substring(j, s.indexOf("</p>", j)));
	  int i = s.indexOf("<h2>Result"); System.out.println(i < 0 ? s : s.substring(i, s.indexOf("<pre")<0 ? s.length() : s.indexOf("<pre"))); }
	@Test
	public void show() throws Exception {
		p(get("notion.jsp", "action", "addConcept", "file", "zoo", "id", "Fish", "label", "fish", "lang", "en", "parent", "http://example.org/zoo#Animal"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "addProperty", "file", "place.owl", "id", "visits", "label", "visits", "lang", "en", "domain", "http://example.org/zoo#Animal", "range", "http://example.org/place#Place", "symmetric", "on"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "addNotion", "file", "zoo", "body", "<rdfs:Class xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" rdf:ID=\"Reptile\"><rdfs:subClassOf rdf:resource=\"#Animal\"/></rdfs:Class>"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "modifyConcept", "file", "zoo", "id", "http://example.org/zoo#Bird", "lang", "en", "oldLabel", "bird", "newLabel", "fowl", "oldParent", "http://example.org/zoo#Animal", "newParent", "http://example.org/zoo#Reptile"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "modifyProperty", "file", "place.owl", "id", "http://example.org/place#visits", "lang", "fr", "newLabel", "visite", "oldDomain", "http://example.org/zoo#Animal", "newDomain", "http://example.org/zoo#Bird", "functional", "on"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "modifyNotion", "file", "zoo", "kind", "del", "xpath", "/rdf:RDF/rdfs:Class[@rdf:ID='Fish']", "body", ""));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "modifyNotion", "file", "zoo", "kind", "add", "xpath", "/rdf:RDF/rdfs:Class[@rdf:ID='Pet']", "body", "<rdfs:label xml:lang=\"de\">Haustier</rdfs:label>"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "removeConcept", "uri", "http://example.org/zoo#Dog", "substitute", "http://example.org/zoo#Mammal"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "removeProperty", "uri", "http://example.org/zoo#nickname"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "mergeConcepts", "uri1", "http://example.org/zoo#Mammal", "uri2", "http://example.org/zoo#Pet"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "mergeProperties", "uri1", "http://example.org/place#livesIn", "uri2", "http://example.org/place#visits"));
		Thread.sleep(500);
		p(get("notion.jsp", "action", "switch", "file", "zoo", "id", "http://example.org/zoo#Reptile"));
		Thread.sleep(500);
		p(get("notion.jsp", "file", "zoo"));
		System.out.println(file("WEB-INF/onto/zoo.rdfs"));
		System.out.println(file("WEB-INF/onto/place.owl"));
		System.out.println(file("WEB-INF/annot/animals.rdf"));
	}
}
