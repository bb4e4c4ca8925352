/*
 * Reloads an EngineWrapper, either the one given as an attribute or one resolved by
 * JspTagHelper.getEngine, asynchronously unless asynchronous is set to false.
 */
package fr.inria.semtags.admin;

import fr.inria.semcore.EngineWrapper;
import fr.inria.semtags.JspTagHelper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ReloadTag extends SimpleTagSupport {

    private EngineWrapper engine;

    // reload engine
    private boolean asynch = true;

    /**
     * @param asynch
     *            the asynch to set
     */
    public void setAsynchronous(boolean asynch) {
        this.asynch = asynch;
    }

    /**
     * @param engine
     *            the engine to set
     */
    public void setEngine(EngineWrapper engine) {
        this.engine = engine;
    }

    @Override
    public void doTag() throws JspException, IOException {
        // The resolved engine is written back to the field, replacing the attribute value.
        engine = JspTagHelper.getEngine(engine, this.getJspContext());

        engine.reload(asynch);
    }

}
