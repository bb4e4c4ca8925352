/*
 * Creates a rule file from the if and then clauses. doTag writes generated RDF/XML to the file
 * from getNewFile. When forceUpdate is set, it then loads that file into the engine and runs the
 * rule engine.
 */
package fr.inria.semtags.edit.rule;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.io.IOHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

public class AddRuleTag extends AbstractAddOrModifyRuleTag {


	@Override
	public void doTag() throws JspException, IOException {
		super.doTag();
		
		File newRuleFile = getNewFile();
		IOHelper.saveContent(newRuleFile, generateContent());
		
		if (forceUpdate) {
			try {
				engine.load(newRuleFile.getAbsolutePath());
				engine.runRuleEngine();
			} catch (EngineException ee) {
				throw new JspException("Can't load new rule " + newRuleFile.getAbsolutePath() + ".", ee);
			}
		}
	}
	
	/**
	 * Builds a single-line document holding one cos:rule, whose cos:if and cos:then texts are the
	 * escaped clauses wrapped in braces.
	 */
	private String generateContent() {
		StringBuffer tmp = new StringBuffer();
		
		tmp.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		tmp.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:cos=\"" + COS_NS + "\">");
		tmp.append("<cos:rule>");
		tmp.append("<cos:if>");
		tmp.append("{" + escapeText(ifClause) + "}");
		tmp.append("</cos:if>");
		tmp.append("<cos:then>");
		tmp.append("{" + escapeText(thenClause) + "}");
		tmp.append("</cos:then>");
		tmp.append("</cos:rule>");
		tmp.append("</rdf:RDF>");
		
		
		return tmp.toString();
	}

	/**
	 * Escapes &, < and > for element text; for example "?x < 3 & y" becomes "?x &lt; 3 &amp; y".
	 * String.valueOf turns a null clause into the text "null".
	 */
	private static String escapeText(String text) {
		String value = String.valueOf(text);
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

}
