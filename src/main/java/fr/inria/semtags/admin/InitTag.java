/*
 * Builds an EngineWrapper from the directories and result limits given as tag attributes,
 * initializes it, and stores it as a JSP attribute in the chosen scope. Each directory setter
 * turns its path into a real path through JspTagHelper as soon as it is called. Dynamic attributes
 * collect prefix-to-namespace pairs, which doTag joins into one engine property. The container
 * calls the setters before doTag, and doTag only reads the state they left.
 */
package fr.inria.semtags.admin;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;
import fr.inria.semtags.JspTagHelper;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class InitTag extends SimpleTagSupport implements DynamicAttributes {

    /**
     * Attribute name used when no var is given; the other tags look the engine up under it in
     * application scope.
     */
    public static final String DEFAULT_ENGINE = "defaultEngineWrapper";

    /**
     * These hold paths already resolved by their setters; any directory left unset stays null and
     * goes unchanged to the EngineWrapper constructor.
     */
    private String ontoDir;
    private String annotDir;
    private String ruleDir;
    private String resourcesDir = null;
    /**
     * These defaults (10000 and 1000) reach the engine as strings when the attributes are not set.
     */
    private int projectionMax = 10000;
    private int resultMax = 1000;
    private boolean resultJoin = false;
    /**
     * Created by the first dynamic attribute; while it is null, no namespace property is set on
     * the engine.
     */
    private HashMap<String, String> usedNamespaces;

    private String var = DEFAULT_ENGINE;
    /**
     * Holds a PageContext scope constant; doTag treats -1 from JspTagHelper.getScope as an
     * unrecognised scope name.
     */
    private int scope = PageContext.APPLICATION_SCOPE;

    public void setAnnotDir(String annotDir) {
        this.annotDir = JspTagHelper.getRealPath(annotDir, this.getJspContext());
    }

    public void setOntoDir(String ontoDir) {
        this.ontoDir = JspTagHelper.getRealPath(ontoDir, this.getJspContext());
    }

    public void setResourcesDir(String resourcesDir) {
        this.resourcesDir = JspTagHelper.getRealPath(resourcesDir, this.getJspContext());
    }

    public void setProjectionMax(int projectionMax) {
        this.projectionMax = projectionMax;
    }

    public void setResultJoin(boolean resultJoin) {
        this.resultJoin = resultJoin;
    }

    public void setResultMax(int resultMax) {
        this.resultMax = resultMax;
    }

    public void setRuleDir(String ruleDir) {
        this.ruleDir = JspTagHelper.getRealPath(ruleDir, this.getJspContext());
    }

    public void setScope(String scope) {
        this.scope = JspTagHelper.getScope(scope);
    }

    public void setVar(String var) {
        this.var = var;
    }

    /**
     * The attribute's local name is used as the prefix and its value as the namespace; uri is
     * ignored, null values are skipped and a repeated prefix overwrites the earlier one.
     */
    public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
        if (usedNamespaces == null) {
            usedNamespaces = new HashMap<String, String>();
        }
        if (value != null) {
            usedNamespaces.put(localName, value.toString());
        }
    }

    @Override
    public void doTag() throws JspException, IOException {
        // The scope is checked before the engine is built, so a bad scope never starts an engine.
        if (scope == -1) {
            throw new JspException("Wrong attribute: the 'scope' attribute's value must be one of 'page', 'request', 'session' or 'application'.");
        }
        final EngineWrapper engine = new EngineWrapper(ontoDir, annotDir, ruleDir, resourcesDir);
        engine.setProperty("corese.result.projection.max", Integer.toString(projectionMax));
        engine.setProperty("corese.result.max", Integer.toString(resultMax));
        engine.setProperty("corese.result.join", Boolean.toString(resultJoin));
        if (usedNamespaces != null) {
            // The pairs are joined with spaces: p mapped to u1 and q to u2 gives "p u1 q u2", in
            // HashMap iteration order rather than attribute order.
            String tmp = "";
            for (String key : usedNamespaces.keySet()) {
                if (tmp.length() > 0) {
                    tmp += " ";
                }
                tmp += key + " " + usedNamespaces.get(key);
            }
            // The property is set whenever the map exists, so it is an empty string if every
            // dynamic value was null.
            engine.setProperty("corese.gui.namespace", tmp);
        }
        try {
            // Properties must be set before init so that init sees them.
            engine.init();
        } catch (EngineException ee) {
            throw new JspException(ee);
        }
        // The engine is published only after init succeeds, so a failed init leaves any previous
        // attribute under var untouched.
        getJspContext().setAttribute(var, engine, scope);
    }

}
