package fr.inria.semtags.view;

import fr.inria.semtags.WebAppTestSupport;
import org.junit.Test;

public class ScratchTest extends WebAppTestSupport {
	static void p(String s) { int i = s.indexOf("<h1>"); System.out.println(i < 0 ? s : s.substring(i)); }
	@Test
	public void show() throws Exception {
		p(get("library.jsp"));
		p(get("annot.jsp", "action", "create", "file", "garfield", "body", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:zoo=\"http://example.org/zoo#\"><zoo:Cat rdf:about=\"http://example.org/data#garfield\"><zoo:name>Garfield</zoo:name></zoo:Cat></rdf:RDF>"));
		p(get("annot.jsp", "action", "modify", "file", "animals", "kind", "add", "xpath", "/rdf:RDF/zoo:Cat[@rdf:about='http://example.org/data#felix']", "body", "<zoo:nickname>Fefe</zoo:nickname>"));
		p(get("annot.jsp", "action", "domModify", "file", "animals", "kind", "del", "xpath", "/rdf:RDF/zoo:Dog", "body", ""));
		p(get("annot.jsp", "action", "modify", "file", "animals", "kind", "replace", "xpath", "//zoo:name[.='Tom']", "body", "<zoo:name>Thomas</zoo:name>"));
		p(get("annot.jsp", "action", "modify", "file", "", "kind", "replace", "xpath", "//zoo:name[.='Tom']", "body", "<zoo:name>Thomas</zoo:name>"));
		p(get("annot.jsp", "action", "remove", "file", "garfield"));
	}
}
