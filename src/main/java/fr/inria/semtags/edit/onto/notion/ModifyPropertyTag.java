/*
 * Edits an OWL/RDFS property description in a parsed ontology DOM. The setters collect values to
 * add and values to remove. specificAdd and specificRemove turn them into OntologyHelper reference
 * calls on the property named by the inherited id. Domain, range, equivalent-property and
 * inverse-of values come in old/new pairs. Each of the four characteristics instead uses one
 * boolean plus a "was set" flag, so a single value decides whether its type is added or removed.
 * Checked helper exceptions are rethrown as JspException.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.onto.ConceptOrPropertyNotFoundException;
import fr.inria.semcore.onto.OntologyHelper;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class ModifyPropertyTag extends AbstractModifyTag {


	/**
	 * Values to add (new) or remove (old); null means that kind of reference is left alone. The
	 * plural setters store the given iterable as is.
	 */
	private Iterable<String> newDomains;
	private Iterable<String> newRanges;
	private Iterable<String> oldDomains;
	private Iterable<String> oldRanges;

	/**
	 * Requested characteristic values, used only when the matching ...Set flag below is true.
	 */
	private boolean isFunctional = false;
	private boolean isInverseFunctional = false;
	private boolean isSymmetric = false;
	private boolean isTransitive = false;

	/**
	 * Record whether the attribute was given at all, so an absent attribute (no change) differs
	 * from false (remove the type).
	 */
	private boolean isFunctionalSet = false;
	private boolean isInverseFunctionalSet = false;
	private boolean isSymmetricSet = false;
	private boolean isTransitiveSet = false;

	/**
	 * Single-valued targets; a null or blank value means no change.
	 */
	private String newEquivalentTo;
	private String newInverseOf;

	private String oldEquivalentTo;
	private String oldInverseOf;

	// SETTERS

	public void setNewDomains(Iterable<String> domains) {
		this.newDomains = domains;
	}

	/**
	 * Replaces any earlier domain list with a one-element list, so when setNewDomains and
	 * setNewDomain are both called only the last call counts.
	 */
	public void setNewDomain(String domain) {
		this.newDomains = new LinkedList<String>();
		((List<String>) newDomains).add(domain);
	}

	public void setNewRanges(Iterable<String> ranges) {
		this.newRanges = ranges;
	}

	public void setNewRange(String range) {
		this.newRanges = new LinkedList<String>();
		((List<String>) newRanges).add(range);
	}

	public void setOldDomains(Iterable<String> domains) {
		this.oldDomains = domains;
	}

	public void setOldDomain(String domain) {
		this.oldDomains = new LinkedList<String>();
		((List<String>) oldDomains).add(domain);
	}

	public void setOldRanges(Iterable<String> ranges) {
		this.oldRanges = ranges;
	}

	public void setOldRange(String range) {
		this.oldRanges = new LinkedList<String>();
		((List<String>) oldRanges).add(range);
	}

	public void setOldEquivalentTo(String value) {
		this.oldEquivalentTo = value;
	}

	public void setOldInverseOf(String value) {
		this.oldInverseOf = value;
	}

	public void setNewEquivalentTo(String value) {
		this.newEquivalentTo = value;
	}

	public void setNewInverseOf(String value) {
		this.newInverseOf = value;
	}

	/**
	 * Also marks the attribute as set, which is what lets specificAdd or specificRemove act on it.
	 */
	public void setFunctional(boolean isFunctional) {
		this.isFunctional = isFunctional;
		isFunctionalSet = true;
	}
	public void setInverseFunctional(boolean isInverseFunctional) {
		this.isInverseFunctional = isInverseFunctional;
		isInverseFunctionalSet = true;
	}
	public void setSymmetric(boolean isSymmetric) {
		this.isSymmetric = isSymmetric;
		isSymmetricSet = true;
	}
	public void setTransitive(boolean isTransitive) {
		this.isTransitive = isTransitive;
		isTransitiveSet = true;
	}

	@Override
	protected void specificAdd(Document doc) throws JspException {
		try {
			if (newDomains != null) {
				for (String current : newDomains) {
					OntologyHelper.addOtherReference(doc, id, current, "rdfs:domain", "http://www.w3.org/2000/01/rdf-schema#");
				}
			}
			
			if (newRanges != null) {
				for (String current : newRanges) {
					OntologyHelper.addOtherReference(doc, id, current, "rdfs:range", "http://www.w3.org/2000/01/rdf-schema#");
				}
			}
			
			// Whitespace-only values are skipped: "  " trims to length 0 and adds nothing.
			if (newEquivalentTo != null && newEquivalentTo.trim().length() > 0) {
				OntologyHelper.addOtherReference(doc, id, newEquivalentTo, "owl:equivalentProperty", "http://www.w3.org/2002/07/owl#");
			}
			
			if (newInverseOf != null && newInverseOf.trim().length() > 0) {
				OntologyHelper.addOtherReference(doc, id, newInverseOf, "owl:inverseOf", "http://www.w3.org/2002/07/owl#");
			}
			
			// For example, setFunctional(true) adds rdf:type owl:FunctionalProperty here, while
			// setFunctional(false) adds nothing here but removes that type in specificRemove.
			if (isFunctionalSet && isFunctional) {
				OntologyHelper.addOtherReference(doc, id, "http://www.w3.org/2002/07/owl#FunctionalProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isInverseFunctionalSet && isInverseFunctional) {
				OntologyHelper.addOtherReference(doc, id, "http://www.w3.org/2002/07/owl#InverseFunctionalProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isTransitiveSet && isTransitive) {
				OntologyHelper.addOtherReference(doc, id, "http://www.w3.org/2002/07/owl#TransitiveProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isSymmetricSet && isSymmetric) {
				OntologyHelper.addOtherReference(doc, id, "http://www.w3.org/2002/07/owl#SymmetricProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			
		} catch (XPathExpressionException xpae) {
			throw new JspException(xpae);
		} catch (ConceptOrPropertyNotFoundException cpnfe) {
			throw new JspException(cpnfe);
		}

	}

	@Override
	protected void specificRemove(Document doc) throws JspException {
		try {
			if (oldDomains != null) {
				for (String current : oldDomains) {
					OntologyHelper.removeOtherReference(doc, id, current, "rdfs:domain", "http://www.w3.org/2000/01/rdf-schema#");
				}
			}
			
			if (oldRanges != null) {
				for (String current : oldRanges) {
					OntologyHelper.removeOtherReference(doc, id, current, "rdfs:range", "http://www.w3.org/2000/01/rdf-schema#");
				}
			}
			
			if (oldEquivalentTo != null && oldEquivalentTo.trim().length() > 0) {
				OntologyHelper.removeOtherReference(doc, id, oldEquivalentTo, "owl:equivalentProperty", "http://www.w3.org/2002/07/owl#");
			}
			
			if (oldInverseOf != null && oldInverseOf.trim().length() > 0) {
				OntologyHelper.removeOtherReference(doc, id, oldInverseOf, "owl:inverseOf", "http://www.w3.org/2002/07/owl#");
			}
			
			if (isFunctionalSet && !isFunctional) {
				OntologyHelper.removeOtherReference(doc, id, "http://www.w3.org/2002/07/owl#FunctionalProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isInverseFunctionalSet && !isInverseFunctional) {
				OntologyHelper.removeOtherReference(doc, id, "http://www.w3.org/2002/07/owl#InverseFunctionalProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isTransitiveSet && !isTransitive) {
				OntologyHelper.removeOtherReference(doc, id, "http://www.w3.org/2002/07/owl#TransitiveProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}
			
			if (isSymmetricSet && !isSymmetric) {
				OntologyHelper.removeOtherReference(doc, id, "http://www.w3.org/2002/07/owl#SymmetricProperty", "rdf:type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			}

		} catch (XPathExpressionException xpae) {
			throw new JspException(xpae);
		}

	}

}
