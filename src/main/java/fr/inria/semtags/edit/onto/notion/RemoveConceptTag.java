/*
 * Hooks for removing an ontology concept: the URI, and any substitute, must be concepts according
 * to NotionHelper. The impacted-sources query is the concept variant from BasicQueries.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.view.NotionHelper;

import javax.servlet.jsp.PageContext;

public class RemoveConceptTag extends AbstractRemoveConceptOrPropTag {

	@Override
	protected boolean checkURIValidity() {
		return NotionHelper.isConcept((PageContext) getJspContext(), uri, engine);
	}

	@Override
	protected boolean checkSubstituteValidity() {
		// When no substitute is given, the check passes.
		if (substitute != null) {
			return NotionHelper.isConcept((PageContext) getJspContext(), substitute, engine);
		}

		return true;
	}

	@Override
	protected String getImpactedSourcesQuery() {
		return BasicQueries.getImpactedSourcesCQuery(uri);
	}

}
