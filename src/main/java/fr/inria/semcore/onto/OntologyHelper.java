package fr.inria.semcore.onto;

import fr.inria.semcore.util.Helper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semcore.xml.namespace.NamespaceContextImpl;

import java.util.HashMap;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This helper class provides methods to make operations on RDF/XML models. The
 * models are built as DOM trees. Operations include the deletion of a node,
 * changing the URI of a concept, the addition of a label, the update of a given
 * tag ie ontology code, labels, comments etc.
 */
public class OntologyHelper {

	public static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";
	public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public static final String OWL_NS = "http://www.w3.org/2002/07/owl#";
	public static final String COS_NS = "http://www.inria.fr/acacia/corese#";
	
	/**
	 * Compute and answer an empty RDF_XML skeletal content.
	 * 
	 * @param base
	 *            a base URI
	 * @param graph
	 *            a graph URI
	 * @param label
	 *            a label
	 * @param comment
	 *            a comment
	 * @param version
	 *            a string for version
	 * @return a string
	 */
	public static String generateEmptyContent(String base, String graph,String label, String comment, String version) {
		StringBuffer tmp = new StringBuffer();
		tmp.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The namespace declarations are written before any prefixed attribute, and the cos prefix
		// is declared only when it is used.
		tmp.append("<rdf:RDF xmlns:rdf=\"" + RDF_NS + "\"" + " xmlns:rdfs=\"" + RDFS_NS + "\"" + " xmlns:owl=\"" + OWL_NS + "\" ");
		if (graph != null) {
			tmp.append("xmlns:cos=\"" + COS_NS + "\" ");
			tmp.append("cos:graph=\"" + xmlEscape(graph) + "\" ");
		}
		if (base != null) {
			tmp.append("xml:base=\"" + xmlEscape(base) + "\">");
		} else {
			tmp.append(">");
		}

		// When a graph URI is given it names the ontology. Otherwise "#" makes it relative to
		// xml:base, and "" makes it the document itself.
		if (graph != null) {
			tmp.append("<owl:Ontology rdf:about=\"" + xmlEscape(graph) + "\">");
		} else if (base!= null) {
			tmp.append("<owl:Ontology rdf:about=\"#\">");
		} else {
			tmp.append("<owl:Ontology rdf:about=\"\">");
		}

		// add label in default language
		if ((label != null) && (label.trim().length() > 0)) {
			tmp.append("<rdfs:label>" + xmlEscape(label) + "</rdfs:label>");
		}

		// add comment in default language
		if ((comment != null) && (comment.trim().length() > 0)) {
			tmp.append("<rdfs:comment>" + xmlEscape(comment) + "</rdfs:comment>");
		}

		// add versioning info
		if ((version != null) && (version.trim().length() > 0)) {
			tmp.append("<owl:versionInfo>" + xmlEscape(version) + "</owl:versionInfo>");
		}
		tmp.append("</owl:Ontology>");
		tmp.append("</rdf:RDF>");

		return tmp.toString();
	}

	/**
	 * Update values for a given tag.
	 * 
	 * @param doc
	 *            a DOM	model
	 * @param namespaceURI
	 *            a namespace
	 * @param qualifiedName
	 *            a name as URI
	 * @param value
	 *            a value					
	 * @throws XPathExpressionException				  
	 * @see XPathExpressionException
	 */
	public static void updateConfig(Document doc, String namespaceURI,
			String qualifiedName, String value) throws XPathExpressionException {

		HashMap<String, String> usedNamespaces = new HashMap<String, String>();
		usedNamespaces.put("rdf", RDF_NS);
		usedNamespaces.put("xml", "http://www.w3.org/XML/1998/namespace");
		usedNamespaces.put("owl", OWL_NS);
		usedNamespaces.put("cos", COS_NS);
		NamespaceContext nsc = new NamespaceContextImpl(usedNamespaces);
		// The attribute's prefix must be one of rdf, xml, owl or cos, or the XPath fails to
		// resolve it.
		NodeList nodes = DOMHelper.processXPath("/rdf:RDF/@" + qualifiedName, doc, nsc);

		if (nodes.getLength() > 0) {
			// Setting text on an attribute node replaces its value. Only the first match is used.
			nodes.item(0).setTextContent(value);
		} else {

			// the attribute has not been previously defined
			nodes = DOMHelper.processXPath("/rdf:RDF", doc, nsc);
			// This assumes the document has an rdf:RDF root. If it does not, item(0) returns null
			// and the next line throws.
			Node parentNode = nodes.item(0);

			// perform the update
			if (Node.ELEMENT_NODE == parentNode.getNodeType()) {
				((Element) parentNode).setAttributeNS(namespaceURI, qualifiedName, value);
			}
		}
		
		// Any attribute whose name ends in "graph", such as cos:graph, also rewrites the
		// ontology's rdf:about. This keeps both in step with what generateEmptyContent writes.
		if (qualifiedName.endsWith("graph")) {
			// we also update the graph URI if applicable
			nodes = DOMHelper.processXPath("/rdf:RDF/owl:Ontology/@rdf:about", doc, nsc);
			if (nodes.getLength() > 0) {
				nodes.item(0).setTextContent(value);
			}
		}
	}

	/**
	 * Update values for the header ie creator, date etc.
	 * 
	 * @param doc
	 * 				a DOM model
	 * @param localName
	 * 				local name of the header tag
	 * @param namespaceURI
	 * 				namespace of the header tag
	 * @param qualifiedName
	 * 				prefixed name of the header tag
	 * @param value
	 * 				the new value
	 * @throws XPathExpressionException				
	 * @see XPathExpressionException
	 */
	public static void updateHeader(Document doc, String localName,
			String namespaceURI, String qualifiedName, String value)
			throws XPathExpressionException {

		HashMap<String, String> usedNamespaces = new HashMap<String, String>();
		usedNamespaces.put("rdf", RDF_NS);
		usedNamespaces.put("owl", OWL_NS);
		// qualifiedName must contain a colon. The prefix is bound to namespaceURI so the XPath
		// below can resolve it.
		usedNamespaces.put(qualifiedName.substring(0, qualifiedName.indexOf(":")), namespaceURI);
		NamespaceContext nsc = new NamespaceContextImpl(usedNamespaces);
		NodeList nodes = DOMHelper.processXPath("/rdf:RDF/owl:Ontology/" + qualifiedName, doc, nsc);

		if (nodes.getLength() > 0) {
			nodes.item(0).setTextContent(value);
		} else {

			// the tag has not been previously defined
			nodes = DOMHelper.processXPath("/rdf:RDF/owl:Ontology", doc, nsc);
			Node parentNode = null;

			if (nodes.getLength() > 0) {
				parentNode = nodes.item(0); // only the first owl:Ontology element is used as header
			} else {
				// If there is no owl:Ontology header yet, one is created at the end of the root
				// and the new tag goes into it.
				parentNode = doc.createElementNS(OWL_NS, "owl:Ontology");
				Element root = doc.getDocumentElement();
				root.appendChild(parentNode);
			}

			// append the node to this owl:Ontology
			Node newChild = doc.createElementNS(namespaceURI, qualifiedName);
			newChild.setTextContent(value);
			parentNode.appendChild(newChild);
		}
	}

	/**
	 * Remove a label with the given text from a node.
	 * 
	 * @param doc
	 * 			a DOM model
	 * @param notionID
	 * 			URI of the notion
	 * @param labelToRemove
	 * 			text of the label to remove
	 * @throws XPathExpressionException				
	 * @see XPathExpressionException
	 */
	public static void removeLabel(Document doc, String notionID, String labelToRemove) throws XPathExpressionException {
		removeOldLabelOrComment(doc, labelToRemove, notionID, "rdfs:label");
	}

	/**
	 * Remove a comment with the given text from a node.
	 * 
	 * @param doc
	 * 			a DOM model
	 * @param notionID
	 * 			URI of the notion
	 * @param commentToRemove
	 * 			text of the comment to remove
	 * @throws XPathExpressionException				
	 * @see XPathExpressionException
	 */
	public static void removeComment(Document doc, String notionID, String commentToRemove) throws XPathExpressionException {
		removeOldLabelOrComment(doc, commentToRemove, notionID, "rdfs:comment");
	}

	/**
	 * Remove a parent/superClass link for a node.
	 * 
	 * @param doc
	 * 			a DOM model
	 * @param notionID
	 * 			URI of the notion
	 * @param parentToRemove
	 * 			URI of the parent to remove
	 * @throws XPathExpressionException				
	 * @see XPathExpressionException
	 */
	public static void removeParent(Document doc, String notionID, String parentToRemove) throws XPathExpressionException {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdf", RDF_NS);
		map.put("rdfs", RDFS_NS);
		map.put("xml", "http://www.w3.org/XML/1998/namespace");
		NamespaceContext nsc = new NamespaceContextImpl(map);

		// The lookups run from most to least specific and stop at the first hit. First comes the
		// notion written relative to xml:base (rdf:ID=local or @rdf:about=#local), with the parent
		// as a full URI.
		NodeList found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID="
				 + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/rdfs:subClassOf[@rdf:resource=" + xpathLiteral(parentToRemove) + "]", doc, nsc);

		if (found == null || found.getLength() == 0) {
			// A parent in the same namespace as the notion may be written as #local instead, so
			// this form is tried only when the namespaces match.
			if (Helper.getNamespace(notionID).equals(Helper.getNamespace(parentToRemove))) {
				found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID))
						+ "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/rdfs:subClassOf[@rdf:resource=" + xpathLiteral("#" + Helper.getID(parentToRemove)) + "]", doc, nsc);
			}
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			// Next tries a notion identified by its full URI, which covers documents without a
			// matching xml:base.
			found = DOMHelper.processXPath("rdf:RDF/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/rdfs:subClassOf[@rdf:resource=" + xpathLiteral(parentToRemove) + "]", doc, nsc);
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			// The full URI again, with the parent written as #local against the parent's
			// xml:base.
			found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(parentToRemove)) + "]/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/rdfs:subClassOf[@rdf:resource=" + xpathLiteral("#" + Helper.getID(parentToRemove)) + "]", doc, nsc);
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			// The same sequence is repeated for subPropertyOf, so one method serves both classes
			// and properties. A subClassOf match always wins.
			found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/rdfs:subPropertyOf[@rdf:resource=" + xpathLiteral(parentToRemove) + "]", doc, nsc);
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			if (Helper.getNamespace(notionID).equals(Helper.getNamespace(parentToRemove))) {
				found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/rdfs:subPropertyOf[@rdf:resource=" + xpathLiteral("#" + Helper.getID(parentToRemove)) + "]", doc, nsc);
			}
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("rdf:RDF/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/rdfs:subPropertyOf[@rdf:resource=" + xpathLiteral(parentToRemove) + "]", doc, nsc);
		}

		// find the node for the resource & delete the parent if any
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(parentToRemove)) + "]/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/rdfs:subPropertyOf[@rdf:resource=" + xpathLiteral("#" + Helper.getID(parentToRemove)) + "]", doc, nsc);
		}

		// delete the link element
		if (found != null && found.getLength() > 0) {
			// Only the first match is removed. When a link is duplicated, each call removes one
			// copy.
			Node parentNode = found.item(0).getParentNode();
			parentNode.removeChild(found.item(0));
		}
	}

	/**
	 * Remove a reference for a node.
	 * 
	 * @param doc
	 * 			a DOM model
	 * @param notionID
	 * 			URI of the notion
	 * @param refToRemove
	 * 			URI of the referenced resource to remove
	 * @param refKind
	 * 			prefixed name of the reference tag
	 * @param namespace
	 * 			namespace of the reference tag
	 * @throws XPathExpressionException				
	 * @see XPathExpressionException
	 */
	public static void removeOtherReference(Document doc, String notionID, String refToRemove, String refKind, String namespace) throws XPathExpressionException {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdf", RDF_NS);
		map.put("rdfs", RDFS_NS);
		map.put("xml", "http://www.w3.org/XML/1998/namespace");

		// build the name space definitions
		if ((namespace != null) && (namespace.trim().length() > 0)) {
			// refKind must hold a prefix such as "ex:seeAlso". Without a colon, lastIndexOf
			// returns -1 and substring throws.
			int index = refKind.lastIndexOf(":");
			map.put(refKind.substring(0, index), namespace);
		}

		NamespaceContext nsc = new NamespaceContextImpl(map);
		// This uses the same lookup order as removeParent, but under the caller's refKind tag.
		NodeList found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/" + refKind + "[@rdf:resource=" + xpathLiteral(refToRemove) + "]", doc, nsc);

		if (found == null || found.getLength() == 0) {
			if (Helper.getNamespace(notionID).equals(Helper.getNamespace(refToRemove))) {
				found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/" + refKind + "[@rdf:resource=" + xpathLiteral("#" + Helper.getID(refToRemove)) + "]",doc, nsc);
			}
		}

		// find the node for the resource & delete the reference if any
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("rdf:RDF/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/" + refKind + "[@rdf:resource=" + xpathLiteral(refToRemove) + "]",doc, nsc);
		}

		// find the node for the resource & delete the reference if any
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(refToRemove)) + "]/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/" + refKind + "[@rdf:resource=" + xpathLiteral("#" + Helper.getID(refToRemove)) + "]",doc, nsc);
		}

		// delete the reference elements
		if (found != null) {
			// Removing a node from the DOM does not shift the NodeList that XPath returns, so the
			// index loop visits every match. All matching references are removed, unlike
			// removeParent.
			for (int i = 0; i < found.getLength(); i++) {
				Node parentNode = found.item(i).getParentNode();
				parentNode.removeChild(found.item(i));
			}
		}
	}

	/**
	 * Add a label to a node in a given language.
	 * @param doc document to add the new node to
	 * @param notionID notion to label
	 * @param labelToAdd new label to add ie the label string to create
	 * @param labelLanguage language used by the string
	 * @throws XPathExpressionException
	 * @throws ConceptOrPropertyNotFoundException
	 * @see XPathExpressionException
	 * @see ConceptOrPropertyNotFoundException
	 */
	public static void addLabel(Document doc, String notionID,
			String labelToAdd, String labelLanguage)
			throws XPathExpressionException,
			ConceptOrPropertyNotFoundException {

		// first retrieve the node to which to add the label
		Node notionNode = getNotionNode(notionID, doc);

		if (notionNode != null) {

			Element newChild = doc.createElementNS(RDFS_NS, "rdfs:label");
			newChild.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", labelLanguage);
			Text txtNode = doc.createTextNode(labelToAdd);
			newChild.appendChild(txtNode);
			notionNode.appendChild(newChild);

		} else {
			throw new ConceptOrPropertyNotFoundException(notionID);
		}
	}

	/**
	 * add a comment to a node in a given language.
	 * @param doc document to which the new node will be added
	 * @param notionID notion to comment
	 * @param commentToAdd new comment string to add
	 * @param commentLanguage language used by the comment
	 * @throws XPathExpressionException
	 * @throws ConceptOrPropertyNotFoundException
	 * @see XPathExpressionException
	 * @see ConceptOrPropertyNotFoundException
	 */
	public static void addComment(Document doc, String notionID,
			String commentToAdd, String commentLanguage)
			throws XPathExpressionException,
			ConceptOrPropertyNotFoundException {

		// first retrieve the node to which to add the comment
		Node notionNode = getNotionNode(notionID, doc);

		if (notionNode != null) {

			Element newChild = doc
					.createElementNS(RDFS_NS, "rdfs:comment");
			newChild.setAttributeNS(
					"http://www.w3.org/XML/1998/namespace", "xml:lang",
					commentLanguage);
			Text txtNode = doc.createTextNode(commentToAdd);
			newChild.appendChild(txtNode);
			notionNode.appendChild(newChild);

		} else {
			throw new ConceptOrPropertyNotFoundException(notionID);
		}
	}

	/**
	 * Add a parent/superClass for a node.
	 * @param doc document to add the parent to
	 * @param notionID notion to which the parent is added
	 * @param parent parent to add
	 * @throws XPathExpressionException
	 * @throws ConceptOrPropertyNotFoundException
	 * @see XPathExpressionException
	 * @see ConceptOrPropertyNotFoundException
	 */
	public static void addParent(Document doc, String notionID, String parent)
			throws XPathExpressionException,
			ConceptOrPropertyNotFoundException {

		// first retrieve the node to which to add the parent
		Node notionNode = getNotionNode(notionID, doc);

		if (notionNode != null) {

			String qname = "";

			// tag it in function of the type of the node
			if (notionNode.getLocalName().equals("Class")) {
				qname = "rdfs:subClassOf";
			} else {
				qname = "rdfs:subPropertyOf";
			}

			Element newChild = doc.createElementNS(RDFS_NS, qname);
			newChild.setAttributeNS(RDF_NS, "rdf:resource", parent);
			notionNode.appendChild(newChild);

		} else {
			throw new ConceptOrPropertyNotFoundException(notionID);
		}
	}

	/**
	 * Add reference for a node.
	 * @param doc document to add the reference to
	 * @param notionID qualified name of the notion to which to add the reference
	 * @param ref URI/resource to add
	 * @param refKind reference kind
	 * @param namespace namespace for the reference
	 * @throws XPathExpressionException
	 * @throws ConceptOrPropertyNotFoundException
	 * @see XPathExpressionException
	 * @see ConceptOrPropertyNotFoundException
	 */
	public static void addOtherReference(Document doc, String notionID,
			String ref, String refKind, String namespace)
			throws XPathExpressionException,
			ConceptOrPropertyNotFoundException {

		// first retrieve the node to which to add the reference
		Node notionNode = getNotionNode(notionID, doc);

		if (notionNode != null) {

			// add the new node
			Element newChild = doc.createElementNS(namespace, refKind);
			newChild.setAttributeNS(RDF_NS, "rdf:resource", ref);
			notionNode.appendChild(newChild);

		} else {
			throw new ConceptOrPropertyNotFoundException(notionID);
		}
	}
	
	
	/**
	 * Alter the type of a node from a class to property or from a property to a class.
	 * @param doc document to perform the alteration on
	 * @param notionID qualified name of the notion whose type has to be changed 
	 * @throws XPathExpressionException
	 * @throws ConceptOrPropertyNotFoundException
	 * @see XPathExpressionException
	 * @see ConceptOrPropertyNotFoundException
	 */
	public static void switchNode(Document doc, String notionID)
			throws XPathExpressionException,
			ConceptOrPropertyNotFoundException {

		// get the description of this concept
		Node notionNode = getNotionNode(notionID, doc);

		String qname = "";

		// retrieve the local name to set the appropriate tag
		if (notionNode != null) {

			String lname = notionNode.getLocalName();
			Element newChild = null;
			
			// Switching rebuilds the element under the other type and keeps rdf:ID. Links that do
			// not fit the new kind are dropped; everything else moves across.
			if (lname.trim().equals("Class")) {
				qname = "rdf:Property";
				newChild = doc.createElementNS(RDF_NS,qname);
			} else {				
				qname = "rdfs:Class"; 
				newChild = doc.createElementNS(RDFS_NS,qname);
			
			}

			// keep the old ID stored in notionNode
			String id = notionNode.getAttributes().getNamedItemNS(RDF_NS,"ID").getNodeValue();
			newChild.setAttributeNS(RDF_NS, "rdf:ID", id);

			//delete the properties and cocnepts specific information
			while (notionNode.getChildNodes().getLength() > 0) {
				Node child = notionNode.getFirstChild();
				
				if (isSpecificToConceptOrProp(child)) { //remove e.g. subClassOf/subPropertyOf							
					notionNode.removeChild(child);
				} else {
					newChild.appendChild(child);
				}
			}

			// append the new child to the parent
			Node parent = notionNode.getParentNode();
			// The new element takes the old element's place, which keeps document order.
			parent.replaceChild(newChild, notionNode);

		} else {
			throw new ConceptOrPropertyNotFoundException(notionID);
		}
	}

	/**
	 * Update or remove a node's URI.
	 * @param doc document holding the node to update
	 * @param notionURI a notion to update or delete
	 * @param delete a boolean; delete or not?
	 * @param substitute a substitute
	 * @throws XPathExpressionException				 
	 * @see XPathExpressionException
	 */
	public static void updateOrRemoveNodes(Document doc, String notionURI,
			boolean delete, String substitute) throws XPathExpressionException {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdf", RDF_NS);
		map.put("xml", "http://www.w3.org/XML/1998/namespace");
		NamespaceContext nsc = new NamespaceContextImpl(map);

		// The root's xml:base decides whether a substitute can be written in short #local form.
		NodeList found = DOMHelper.processXPath("/rdf:RDF/@xml:base", doc, nsc);
		String xmlBase = null;
		if (found != null && found.getLength() > 0) {
			xmlBase = found.item(0).getNodeValue();
		}

		// Elements defined by rdf:ID lose that attribute and get rdf:about instead, because rdf:ID
		// must stay local while the substitute may be in another namespace.
		found = DOMHelper.processXPath("/rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionURI)) + "]/*[@rdf:ID = " + xpathLiteral(Helper.getID(notionURI)) + "]", doc, nsc);

		// update or delete the element for the resource
		for (int i = 0; i < found.getLength(); i++) {

			if (delete) {
				Node parentNode = found.item(i).getParentNode();
				parentNode.removeChild(found.item(i));
			} else {
				Element uriDefEl = (Element) found.item(i);
				uriDefEl.removeAttributeNS(RDF_NS,"ID");

				if (Helper.getNamespace(substitute).equals(xmlBase)) {
					uriDefEl.setAttributeNS(RDF_NS, "rdf:about", "#"+ Helper.getID(substitute));
				} else {
					uriDefEl.setAttributeNS(RDF_NS, "rdf:about",substitute);
				}
			}
		}

		found = DOMHelper.processXPath("/rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionURI)) + "]/*[@rdf:about = " + xpathLiteral("#" + Helper.getID(notionURI)) + "]", doc, nsc);
		deleteOrUpdateNodes(found, xmlBase, "about", delete,substitute);

		found = DOMHelper.processXPath("/rdf:RDF/*[@rdf:about = " + xpathLiteral(notionURI) + "]", doc, nsc);
		deleteOrUpdateNodes(found, xmlBase, "about", delete,substitute);

		// References are always rewritten or removed, even when delete is true. A null substitute
		// removes the referencing element instead.
		found = DOMHelper.processXPath("/rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionURI)) + "]/descendant::*[@rdf:resource = " + xpathLiteral("#" + Helper.getID(notionURI)) + "]", doc, nsc);
		updateNodes(found, xmlBase, "resource", substitute);

		found = DOMHelper.processXPath("/rdf:RDF/descendant::*[@rdf:resource = " + xpathLiteral(notionURI) + "]", doc, nsc);
		updateNodes(found, xmlBase, "resource", substitute);

		// Elements used as properties whose qualified name is the notion's URI are renamed to the
		// substitute, or removed when there is none.
		found = DOMHelper.processXPath("/rdf:RDF/descendant::*[(namespace-uri(.) = " + xpathLiteral(Helper.getNamespace(notionURI)) + ") and (local-name(.) = " + xpathLiteral(Helper.getID(notionURI)) + ")]",doc, nsc);

		for (int i = 0; i < found.getLength(); i++) {

			Node toUpdate = found.item(i).getParentNode();

			if (substitute != null) {
				// createNewNode uses the substitute's ID as the element name, so it has no prefix.
				Node newChild = createNewNode(doc, found.item(i),substitute);
				toUpdate.replaceChild(newChild,found.item(i));
			} else {
				toUpdate.removeChild(found.item(i));
			}
		}
	}

	// private auxiliary

	private static void removeOldLabelOrComment(Document doc,String labelOrCommentToRemove, String notionID, String qname) throws XPathExpressionException {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdf", RDF_NS);
		map.put("rdfs", RDFS_NS);
		map.put("xml", "http://www.w3.org/XML/1998/namespace");
		NamespaceContext nsc = new NamespaceContextImpl(map);
		NodeList found = DOMHelper.processXPath("rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(notionID)) + "]/*[@rdf:ID=" + xpathLiteral(Helper.getID(notionID)) + " or @rdf:about=" + xpathLiteral("#" + Helper.getID(notionID)) + "]/" + qname, doc, nsc);

		// fall back to a search with the full URI
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("rdf:RDF/*[@rdf:ID=" + xpathLiteral(notionID) + " or @rdf:about=" + xpathLiteral(notionID) + "]/" + qname, doc, nsc);
		}

		// delete the labels/comments whose text matches
		if (found != null && found.getLength() > 0) {
			for (int i = 0; i < found.getLength(); i++) {
				// This assumes each label or comment has a text node as its first child. An empty
				// element has no first child and throws here.
				String currentLabel = found.item(i).getFirstChild().getNodeValue();
				// Only exact text matches are removed, in any language, so duplicates with the
				// same text all go.
				if (currentLabel.equals(labelOrCommentToRemove)) {
					Node parentNode = found.item(i).getParentNode();
					parentNode.removeChild(found.item(i));
				}
			}
		}
	}

	/**
	 * The node is matched by rdf:ID only, first relative to xml:base and then by the full URI.
	 * Nodes defined with rdf:about are not found here.
	 */
	private static Node getNotionNode(String uri, Document xml) throws XPathExpressionException {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rdf", RDF_NS);
		map.put("xml", "http://www.w3.org/XML/1998/namespace");
		NamespaceContext nsc = new NamespaceContextImpl(map);

		// find the node for the resource
		NodeList found = DOMHelper.processXPath("/rdf:RDF[@xml:base = " + xpathLiteral(Helper.getNamespace(uri)) + "]/*[@rdf:ID = " + xpathLiteral(Helper.getID(uri)) + "]", xml, nsc);

		// the full concept uri may also be used as the ID
		if (found == null || found.getLength() == 0) {
			found = DOMHelper.processXPath("/rdf:RDF/*[@rdf:ID = " + xpathLiteral(uri) + "]", xml, nsc);
		}

		if (found != null && found.getLength() > 0) {
			return found.item(0);
		} else {
			return null;
		}
	}

	private static void deleteOrUpdateNodes(NodeList nodes, String xmlbase, String localName, boolean delete, String substitute) {

		if (delete) {

			// delete the elements having the resource
			for (int i = 0; i < nodes.getLength(); i++) {
				nodes.item(i).getParentNode().removeChild(nodes.item(i));
			}

		} else {
			updateNodes(nodes, xmlbase, localName,substitute);
		}
	}

	private static void updateNodes(NodeList nodes, String xmlbase,
			String localName, String substitute) {

		// update or delete the elements having the resource
		for (int i = 0; i < nodes.getLength(); i++) {

			if (substitute != null) {

				// This assumes every node in the list carries the rdf attribute named by
				// localName, which holds because the XPath that built the list selected on it.
				Node attNode = nodes.item(i).getAttributes().getNamedItemNS(RDF_NS,localName);

				if (Helper.getNamespace(substitute).equals(xmlbase)) {
					attNode.setNodeValue("#" + Helper.getID(substitute));
				} else {
					attNode.setNodeValue(substitute);
				}

			} else {
				nodes.item(i).getParentNode().removeChild(nodes.item(i));
			}
		}
	}

	private static Node createNewNode(Document doc, Node ref,
			String substitute) {

		// get the current namespace and prefix
		Element newChild = doc.createElementNS(Helper.getNamespace(substitute),Helper.getID(substitute));

		// create a new node similar to the one being replaced
		NamedNodeMap atts = ref.getAttributes();
		for (int j = 0; j < atts.getLength(); j++) {

			// create the attribute under appropriate namespace
			newChild.setAttributeNS(atts.item(j).getNamespaceURI(), atts
					.item(j).getNodeName(), atts.item(j).getNodeValue());
		}

		// create the new node children information
		NodeList children = ref.getChildNodes();

		for (int j = 0; j < children.getLength(); j++) {
			// Children are deep-cloned, not moved, because the original node still stands in the
			// tree until replaceChild runs.
			Node clonedChild = children.item(j).cloneNode(true);
			newChild.appendChild(clonedChild);
		}

		return newChild;
	}

	/**
	 * Wraps a value as an XPath 1.0 string literal, which has no escape syntax. Without a single
	 * quote it uses single quotes, and without a double quote it uses double quotes. Otherwise it
	 * splits on single quotes and joins the pieces with concat(). For example, a'b"c becomes
	 * concat('a',"'",'b"c'). A null value becomes the literal 'null'.
	 */
	private static String xpathLiteral(String value) {
		String s = String.valueOf(value);
		if (s.indexOf('\'') < 0) {
			return "'" + s + "'";
		}
		if (s.indexOf('"') < 0) {
			return "\"" + s + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		int start = 0;
		int idx;
		// Each single quote closes the current piece and is emitted as its own double-quoted
		// literal "'", so no piece holds a single quote.
		while ((idx = s.indexOf('\'', start)) >= 0) {
			sb.append('\'').append(s, start, idx).append("',\"'\",");
			start = idx + 1;
		}
		// The last piece may be empty, as in 'a"b' giving concat('',"'",'a"b',"'",''), and is
		// still a valid argument.
		sb.append('\'').append(s.substring(start)).append("')");
		return sb.toString();
	}

	/**
	 * Escapes the five XML special characters so that a value can go inside both element content
	 * and double-quoted attribute values. A null value throws NullPointerException, so callers
	 * check for null first.
	 */
	private static String xmlEscape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isSpecificToConceptOrProp(Node node) {

		String lName = node.getLocalName();
		// Text, comment and whitespace nodes have no local name. They are kept so the element's
		// content survives the switch.
		if (lName == null) { // e.g. text node
			return false;
		}

		return (lName.equals("subClassOf") || lName.equals("subPropertyOf")
				|| lName.equals("domain") || lName.equals("range"));
	}
}
