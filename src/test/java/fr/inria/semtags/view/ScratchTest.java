package fr.inria.semtags.view;

import fr.inria.semtags.WebAppTestSupport;
import org.junit.Test;

public class ScratchTest extends WebAppTestSupport {
	@Test
	public void show() throws Exception {
		System.out.println(get("view.jsp", "selected", "http://example.org/zoo#Mammal"));
		System.out.println(get("view.jsp", "uri", "http://example.org/zoo#Cat", "lang", "fr", "sort", "rdfs:label@fr", "reverse", "on", "begin", "1", "end", "2"));
	}
}
