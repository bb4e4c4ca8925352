/*
 * Exception holding the URI of a concept or property that was not found; the URI can be replaced
 * after construction and appears in the message.
 */
package fr.inria.semcore.onto;

public class ConceptOrPropertyNotFoundException extends Exception {
	
	private String notionURI;
	
	public ConceptOrPropertyNotFoundException(String conceptURI) {
		notionURI = conceptURI;
	}
	
	public String getConceptOrPropertyURI() {
		return notionURI;
	}

	public void setConceptOrPropertyURI(String conceptOrPropertyURI) {
		notionURI = conceptOrPropertyURI;
	}
	
	@Override
	public String getMessage() {
		// Built on each call, so a URI set later shows up; a null URI prints as "null".
		return new StringBuilder("concept or property ").append(notionURI).append(" not found!").toString();
	}
}
