/*
 * Hooks for removing an ontology property: the URI, and any substitute, must be properties
 * according to NotionHelper. The impacted-sources query is the property variant from BasicQueries.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.view.NotionHelper;

import javax.servlet.jsp.PageContext;

public class RemovePropertyTag extends AbstractRemoveConceptOrPropTag {

	@Override
	protected boolean checkURIValidity() {
		return NotionHelper.isProperty((PageContext) getJspContext(), uri, engine);
	}

	@Override
	protected boolean checkSubstituteValidity() {
		// When no substitute is given, the check passes.
		if (substitute != null) {
			return NotionHelper.isProperty((PageContext) getJspContext(), substitute, engine);
		}

		return true;
	}

	@Override
	protected String getImpactedSourcesQuery() {
		return BasicQueries.getImpactedSourcesPQuery(uri);
	}

}
