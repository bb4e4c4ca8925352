/*
 * Edits one concept or property, named by id, in a single ontology file. The file is parsed into a
 * DOM, then old labels, comments and parents are removed, the subclass removal runs, new values
 * are added and the subclass addition runs, and the DOM is written back. The engine reloads only
 * when forceUpdate is set. Every parse, XPath, transform or not-found failure is rethrown as a
 * JspException.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.onto.ConceptOrPropertyNotFoundException;
import fr.inria.semcore.onto.OntologyHelper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.edit.onto.EditOntoTag;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

abstract public class AbstractModifyTag extends EditOntoTag {
	protected String id, newLabel, newComment, lang;
	protected Iterable<String> newParents, oldLabels, oldComments, oldParents;

	public void setId(String id) {
		this.id = id;
	}
	
	public void setNewComment(String newComment) {
		this.newComment = newComment;
	}
	
	public void setNewLabel(String newLabel) {
		this.newLabel = newLabel;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Each single-value setter replaces the whole list with a one-element list, so between
	 * setNewParent and setNewParents the setter called last wins; the same holds for the old
	 * label, comment and parent pairs.
	 */
	public void setNewParent(String newParent) {
		newParents = new LinkedList<String>();
		((LinkedList<String>)newParents).add(newParent);
	}
	
	public void setNewParents(Iterable<String> newParents) {
		this.newParents = newParents;
	}
	
	public void setOldComments(Iterable<String> oldComments) {
		this.oldComments = oldComments;
	}
	
	public void setOldLabels(Iterable<String> oldLabels) {
		this.oldLabels = oldLabels;
	}
	
	public void setOldParents(Iterable<String> oldParents) {
		this.oldParents = oldParents;
	}
	
	public void setOldComment(String oldComment) {
		oldComments = new LinkedList<String>();
		((LinkedList<String>)oldComments).add(oldComment);
	}
	
	public void setOldLabel(String oldLabel) {
		oldLabels = new LinkedList<String>();
		((LinkedList<String>)oldLabels).add(oldLabel);
	}
	
	public void setOldParent(String oldParent) {
		oldParents = new LinkedList<String>();
		((LinkedList<String>)oldParents).add(oldParent);
	}

	/**
	 * Removals run before additions so that when an old value equals the new one, e.g. oldLabel
	 * and newLabel both "Tree", the label is removed and then added back, and ends up present.
	 */
	public void doTag() throws JspException, IOException {
		super.doTag();
		File ontoFile = new File(getFilename());

		try {
			Document dom = DOMHelper.parse(ontoFile);

			// Remove old properties
			if (oldLabels != null)
				for (String current : oldLabels)
					OntologyHelper.removeLabel(dom, id, current);

			if (oldComments != null)
				for (String current : oldComments)
					OntologyHelper.removeComment(dom, id, current);

			if (oldParents != null)
				for (String current : oldParents)
					OntologyHelper.removeParent(dom, id, current);

			// Hook for subclasses; it sees the DOM after the shared removals and before any
			// addition.
			specificRemove(dom);
			
			// Add new properties
			if (newLabel != null && newLabel.trim().length() > 0)			
				OntologyHelper.addLabel(dom, id, newLabel, lang);

			if (newComment != null && newComment.trim().length() > 0)
				OntologyHelper.addComment(dom, id, newComment, lang);

			if (newParents != null)
				for (String current : newParents)
					OntologyHelper.addParent(dom, id, current);

			// Subclass additions come last, after label, comment and parents; the file is only
			// rewritten after this returns, so an exception here leaves it untouched.
			specificAdd(dom);
			
			// Write updated ontology
			DOMHelper.serialize(dom, ontoFile);
			// Reload if needed
			if (forceUpdate) {
				engine.reload(true);
			}
		} catch (SAXException se) {
			throw new JspException(se);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch (TransformerException te) {
			throw new JspException(te);
		} catch (XPathExpressionException xpee) {
			throw new JspException(xpee);
		} catch (ConceptOrPropertyNotFoundException copnfe) {
			throw new JspException(copnfe);
		}
	}

	protected abstract void specificRemove(Document dom) throws JspException;
	protected abstract void specificAdd(Document dom) throws JspException;
}
