package fr.inria.semtags.view;

import fr.inria.semtags.WebAppTestSupport;
import org.junit.Test;

public class ScratchTest extends WebAppTestSupport {
	static void p(String s) { int j = s.indexOf("id=\"error\""); if (j>0) System.out.println("ERROR " + s.substring(j, s.indexOf("</p>", j)));
	  int i = s.indexOf("<h2>Result"); System.out.println(i < 0 ? s : s.substring(i)); }
	@Test
	public void show() throws Exception {
		p(get("rule.jsp"));
		p(get("rule.jsp", "action", "add", "file", "guard", "if", "?x rdf:type zoo:Dog", "then", "?x rdf:type zoo:Pet"));
		p(get("rule.jsp", "action", "modify", "file", "guard", "then", "?x rdf:type zoo:Bird"));
		Thread.sleep(1000);
		p(get("rule.jsp", "file", "guard"));
		p(get("rule.jsp", "action", "remove", "file", "guard"));
		Thread.sleep(1000);
		p(get("rule.jsp"));
		p(get("rule.jsp", "action", "add", "file", "bad", "if", "?x rdf:type", "then", "?x"));
		p(get("index.jsp", "reload", "true", "wait", "on"));
	}
}
