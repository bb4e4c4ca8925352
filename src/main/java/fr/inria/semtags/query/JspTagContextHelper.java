package fr.inria.semtags.query;

import fr.inria.acacia.corese.api.IModel;

import javax.servlet.jsp.JspContext;

/**
 * The JSP context of a tag, handed to the engine as the model of a query.
 */
public class JspTagContextHelper implements IModel {

	/**
	 * Held by reference as passed; a null context is not rejected here.
	 */
	private JspContext context;

	public JspTagContextHelper(JspContext context) {
		this.context = context;
	}

}
