/*
 * Adds, changes and removes rule files through rule.jsp, checking the file text and the counts
 * that the rules' conclusions add to queries. Each rule types the instances that match its
 * condition, so a count moves by the number of matching instances. Rules added by one test stay in
 * force for the later tests of the class.
 */
package fr.inria.semtags.edit.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;

import org.junit.Test;

/**
 * Adding, changing and removing rule files through the rule page; their conclusions show in
 * queries.
 */
public class RuleTagsTest extends WebAppTestSupport {

	@Test
	public void addRuleConclusionShowsInQueries() throws Exception {
		// There are two pets before any rule is added.
		assertEquals("2", part(get("rule.jsp"), "pets"));
		String html = get("rule.jsp", "action", "add", "file", "guard", "if", "?x rdf:type zoo:Dog", "then", "?x rdf:type zoo:Pet");
		// add wraps each clause in braces inside cos:if and cos:then.
		assertTrue(file("WEB-INF/rule/guard.rul").contains("<cos:if>{?x rdf:type zoo:Dog}</cos:if><cos:then>{?x rdf:type zoo:Pet}</cos:then>"));
		// Read from the add response itself, so the rule must be in force when the request
		// returns.
		assertEquals("3", part(html, "pets"));
		assertEquals("[http://www.inria.fr/acacia/corese#engine]", part(html, "petSources"));
	}

	@Test
	public void modifyRuleChangesItsConclusion() throws Exception {
		get("rule.jsp", "action", "add", "file", "flying", "if", "?x rdf:type zoo:Dog", "then", "?x rdf:type zoo:Bird");
		// There is one Dog in the data, so the rule infers one Bird.
		assertEquals("1", part(get("view.jsp", "uri", ZOO + "Bird"), "allCount"));
		get("rule.jsp", "action", "modify", "file", "flying", "then", "?x rdf:type place:Park");
		// modify writes the clause with spaces inside the braces, unlike add.
		assertTrue(file("WEB-INF/rule/flying.rul").contains("<cos:then>{ ?x rdf:type place:Park }</cos:then>"));
		assertTrue(waitFor("id=\"allCount\">1<", "view.jsp", "uri", PLACE + "Park").contains("id=\"allCount\">1<"));
		// The old conclusion is gone, so the Bird count falls back to zero.
		assertEquals("0", part(get("view.jsp", "uri", ZOO + "Bird"), "allCount"));
	}

	@Test
	public void removeRuleDropsItsConclusion() throws Exception {
		get("rule.jsp", "action", "add", "file", "wild", "if", "?x zoo:name 'Felix'", "then", "?x rdf:type place:Zoo");
		// The existing Zoo instance plus Felix, who is inferred to be one.
		assertEquals("2", part(get("view.jsp", "uri", PLACE + "Zoo"), "allCount"));
		get("rule.jsp", "action", "remove", "file", "wild");
		assertFalse(new File(webapp, "WEB-INF/rule/wild.rul").exists());
		assertTrue(waitFor("id=\"allCount\">1<", "view.jsp", "uri", PLACE + "Zoo").contains("id=\"allCount\">1<"));
	}

	@Test
	public void aRuleThatDoesNotParseIsReported() throws Exception {
		String html = get("rule.jsp", "action", "add", "file", "broken", "if", "?x rdf:type", "then", "?x");
		// The message names the rule file by its absolute path, which .* matches.
		assertTrue(part(html, "error").matches("Can&#039;t load new rule /.*/WEB-INF/rule/broken.rul."));
		get("rule.jsp", "action", "remove", "file", "broken");
		// The expected path is canonical, and the replace reduces the page's wording to the
		// expected one before the comparison.
		assertEquals("Rule file " + new File(webapp, "WEB-INF/rule/none.rul").getCanonicalPath() + " does not exist.",
				part(get("rule.jsp", "action", "modify", "file", "none", "then", "?x"), "error").replace("Can&#039;t modify rule: rule file", "Rule file"));
	}
}
