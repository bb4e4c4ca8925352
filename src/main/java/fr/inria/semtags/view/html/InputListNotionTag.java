package fr.inria.semtags.view.html;

import fr.inria.acacia.corese.api.IResult;
import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;
import fr.inria.semcore.sparql.BasicQueries;
import fr.inria.semtags.JspTagHelper;
import fr.inria.semtags.query.JspTagContextHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Renders the children of a root notion as a ul of radio buttons, or of checkboxes when multiple
 * is set, each value being the notion URI and each label its display text.
 */
public class InputListNotionTag extends SimpleTagSupport implements DynamicAttributes {

    private String root;
    private String name;
    private boolean multiple = false;
    private String selected;
    private String[] multipleSelected;
    private boolean recurse = false;
    private String lang;
    private boolean all = false;
    private EngineWrapper engine;
    private HashMap<String, String> atts;
    
    /**
     * Stores any extra attribute, which is copied onto the
     * generated list element.
     * @param uri
     * @param localName
     * @param value
     * @throws JspException 
     */    
    public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
        if (value != null) {
            if (atts == null) {
                atts = new HashMap<String, String>();
            }
            atts.put(localName, value.toString());
        }
    }

    /**
     * If the notion is expressed in several languages, display 
     * all labels.
     * @param all 
     */
    public void setAll(boolean all) {
        this.all = all;
    }
    
    /**
     * Engine used to run the query. If not specified,
     * use the default engine.
     * @param engine
     */
    public void setEngine(EngineWrapper engine) {
        this.engine = engine;
    }
    
    /**
     * Prefered language(s) of the tags. Must be a string
     * representing a language ISO code, for example fr. You
     * can supply a comma separated list of languages if you
     * want to display the tags in several languages: fr, en.
     * If none of the tag is available in the specified 
     * languages, then notion without any language
     * are displayed.
     * @param lang
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
    
    /**
     * If multiple is true, then display a group
     * of checkboxes, instead of a group of radio buttons.
     * @param multiple 
     */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
    
    /**
     * The name that will be used by the form posting 
     * operation.
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Only display the children of root, or all sub-trees
     * The root will not appear.
     * @param recurse 
     */
    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }
    
    /**
     * The URI of the root notion whose children
     * are displayed.
     * @param root
     */
    public void setRoot(String root) {
        this.root = root;
    }
    
    /**
     * The URI of the selected notion or, when multiple is
     * true, the array of selected URIs. A single setter keeps
     * both forms bound to the one attribute.
     * @param selected 
     */
    public void setSelected(Object selected) {
        if (selected instanceof String[]) {
            multipleSelected = (String[]) selected;
        } else {
            this.selected = (String) selected;
        }
    }
    
    /**
     * A list of input elements is displayed, according
     * to specified parameters. Each of these elements corresponds
     * to a notion, and is nested inside an unordered list
     * (ul).
     * @throws JspException
     * @throws IOException 
     */
    @Override
    public void doTag() throws JspException, IOException {
        // The engine is resolved before anything is printed, so a missing engine fails before any
        // markup reaches the page.
        engine = JspTagHelper.getEngine(engine, getJspContext());
        // The query's first variable must be the notion URI and its second the label, because the
        // loop reads variables by index 0 and 1.
        String query = BasicQueries.getChildrenLabelQuery(root, lang, recurse);
        JspWriter out = getJspContext().getOut();
        // Display tag attributes on the list 
        out.print("<ul");
        if (atts != null) {
            for (String currentParam : atts.keySet()) {
                // Attribute names are printed as given and only the values are escaped, so a name
                // must already be valid in HTML.
                out.print(" " + currentParam + "=\"" + escape(atts.get(currentParam)) + "\"");
            }
        }
        out.println(">");
        // If the query is not successful the ul is still closed and left empty, so no error
        // reaches the page.
        try {
            IResults queryResponse = engine.SPARQLQuery(query, new JspTagContextHelper(getJspContext()));
            if (queryResponse.getSuccess()) {
                Enumeration<IResult> results = queryResponse.getResults();
                while (results != null && results.hasMoreElements()) {
                    IResult current = results.nextElement();
                    // More than one notion label for this notion
                    String displayed = "";
                    if (all){
                        // With all set, the labels of one notion are joined with ", ", e.g.
                        // {"chat", "cat"} gives "chat, cat". An empty array gives "".
                        String[] values = current.getStringValues(queryResponse.getVariables()[1]);
                        for (int i = 0; i < values.length; i++) {
                            displayed += values[i];
                            if (i < values.length - 1) {
                                displayed += ", ";
                            }
                        }
                    } else {
                        // Only one label is read here, so a notion with several labels shows just
                        // the one the result returns.
                        displayed = current.getStringValue(queryResponse.getVariables()[1]);
                    }
                    String currentNotionURI = current.getStringValue(queryResponse.getVariables()[0]);
                    out.println("<li>");
                    if (multiple){
                        out.print("<input type='checkbox' name='" + escape(name) + "' value='" + escape(currentNotionURI) + "' ");
                        // The single selected value is checked first; the array is looked at only
                        // when it does not match.
                        if (selected != null && selected.equals(currentNotionURI)){
                            out.print("checked='checked' ");
                        } else if (multipleSelected != null){
                            // Each matching entry prints checked again, so a duplicate URI in the
                            // array repeats the attribute. A null entry in the array throws a
                            // NullPointerException.
                            for (int i = 0; i < multipleSelected.length; i++) {
                                if (multipleSelected[i].equals(currentNotionURI)) {
                                    out.print("checked='checked' ");
                                }
                            }
                        }
                        out.println("/>");
                        out.println("<label>" + escape(displayed) + "</label>");
                    } else {
                      // Radio buttons ignore an array given as selected; only the single
                      // selected value can check one.
                      out.print("<input type='radio' name='" + escape(name) + "' value='" + escape(currentNotionURI) + "' ");
                        if (selected != null && selected.equals(currentNotionURI)){
                            out.print("checked='checked' ");
                        }
                        out.println("/>");
                        out.println("<label>" + escape(displayed) + "</label>"); 
                    }
                    out.println("</li>");
                }
            }
        } catch (EngineException ee){
            // Engine failures are wrapped in a JspException, leaving the ul open in the output
            // already written.
            throw new JspException(ee);
        }
        out.println("</ul>");
    }

    /**
     * Escapes HTML special characters; null is returned unchanged.
     */
    private static String escape(String value) {
        // With a null value the string "null" is printed by the concatenation, e.g. value='null'
        // when name is unset.
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first, or the entities added by the later replacements
        // would be escaped a second time.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
