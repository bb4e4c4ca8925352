/*
 * Merge tag for properties: both the processed uri and its substitute must pass
 * NotionHelper.isProperty, and impacted files come from the property variant of the
 * impacted-sources query.
 */
package fr.inria.semtags.edit.onto.notion;

import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.view.NotionHelper;

import javax.servlet.jsp.PageContext;

public class MergePropertiesTag extends AbstractMergeNotion {
	@Override
	protected boolean checkURIValidity() {
		return NotionHelper.isProperty((PageContext)getJspContext(), uri, engine);
	}

	@Override
	protected boolean checkSubstituteValidity() {
		return NotionHelper.isProperty((PageContext)getJspContext(), substitute, engine);
	}

	@Override
	protected String getImpactedSourcesQuery() {
		return BasicQueries.getImpactedSourcesPQuery(uri);
	}
}
