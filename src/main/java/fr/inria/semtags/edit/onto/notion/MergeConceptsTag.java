/*
 * Merge tag for concepts: both the processed uri and its substitute must pass
 * NotionHelper.isConcept, and impacted files come from the concept variant of the impacted-sources
 * query.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.view.NotionHelper;

import javax.servlet.jsp.PageContext;

public class MergeConceptsTag extends AbstractMergeNotion {
	@Override
	protected boolean checkURIValidity() {
		return NotionHelper.isConcept((PageContext)getJspContext(), uri, engine);
	}

	@Override
	protected boolean checkSubstituteValidity() {
		return NotionHelper.isConcept((PageContext)getJspContext(), substitute, engine);
	}

	@Override
	protected String getImpactedSourcesQuery() {
		return BasicQueries.getImpactedSourcesCQuery(uri);
	}
}
