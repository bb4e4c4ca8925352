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
 * Display a select that contains all the notions depending on the
 * supplied root. 
 */
public class SelectNotionTag extends SimpleTagSupport implements DynamicAttributes {

    /** The URI of the root notion whose children are displayed. */
    private String root;
    /**
     * The URI of the notion whose option gets selected; it is compared exactly with each result
     * URI.
     */
    private String selected;
    /** boolean that determine wether only children are displayed or all the 
     * tree*/
    private boolean recurse = false;
    /**
     * Text of a leading option with an empty value. It is printed only when it is not blank, and
     * it is trimmed.
     */
    private String header;
    private String lang;
    private boolean all = false;
    private EngineWrapper engine;
    private HashMap<String, String> atts;
    
    /**
     * Stores any extra attribute, which is copied onto the
     * generated select element.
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
    
    public void setHeader(String header){
        this.header = header;
    }
    
    /**
     * Prefered language(s) of the tags. Must be a string
     * representing a language ISO code, for example fr. You
     * can supply a comma separated list of languages if you
     * want to display the tags in several languages: fr, en.
     * If non of the tag is available in the specified 
     * languages, then notion without any language
     * are displayed.
     * @param lang
     */
    public void setLang(String lang) {
        this.lang = lang;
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
     * The URI of the selected notion.
     * @param selected 
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
    
    /**
     * Writes a select of option elements whose value is the notion URI and whose text is the
     * label, after an optional header option.
     */
    @Override
    public void doTag() throws JspException, IOException {
        // The engine is resolved before the select is opened, so a missing engine fails before any
        // markup is written.
        engine = JspTagHelper.getEngine(engine, getJspContext());
        String query = BasicQueries.getChildrenLabelQuery(root, lang, recurse);
        JspWriter out = getJspContext().getOut();
        // Display tag attributes on the select 
        out.print("<select");
        if (atts != null) {
            for (String currentParam : atts.keySet()) {
                // Only attribute values are escaped; attribute names are printed as given.
                out.print(" " + currentParam + "=\"" + escape(atts.get(currentParam)) + "\"");
            }
        }
        out.println(">");
        if (header != null && !"".equals(header.trim())){
            // The empty value lets a form tell "nothing chosen" apart from every notion URI.
            out.println("<option value=''>" + escape(header.trim()) + "</option>");
        }
        try {
            IResults queryResponse = engine.SPARQLQuery(query, new JspTagContextHelper(getJspContext()));
            // If the query is not successful the select holds only the header, if any.
            if (queryResponse.getSuccess()) {
                Enumeration<IResult> results = queryResponse.getResults();
                while (results != null && results.hasMoreElements()) {
                    IResult current = results.nextElement();
                    // More than one notion label for this notion
                    String displayed = "";
                    if (all){
                        // With all set the labels are joined with ", ", e.g. {"chat", "cat"} gives
                        // "chat, cat".
                        String[] values = current.getStringValues(queryResponse.getVariables()[1]);
                        for (int i = 0; i < values.length; i++) {
                            displayed += values[i];
                            if (i < values.length - 1) {
                                displayed += ", ";
                            }
                        }
                    } else {
                        // Variables are read by position, so the query must put the label second
                        // and the URI first.
                        displayed = current.getStringValue(queryResponse.getVariables()[1]);
                    }
                    String currentNotionURI = current.getStringValue(queryResponse.getVariables()[0]);
                    // Every option whose URI equals selected is marked, so duplicate URIs in the
                    // results each get selected.
                    if (selected != null && selected.equals(currentNotionURI)){
                        out.println("<option selected='selected' value='" + escape(currentNotionURI) + "'>" + escape(displayed) + "</option>");
                    } else {
                        out.println("<option value='" + escape(currentNotionURI) + "'>" + escape(displayed) + "</option>");
                    }
                }
            }
        } catch (EngineException ee){
            // Wrapping keeps the tag's throws clause; the select already written is not closed.
            throw new JspException(ee);
        }
        out.println("</select>");
    }

    /**
     * Escapes HTML special characters; null is returned unchanged.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities made afterwards are not escaped
        // twice.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
