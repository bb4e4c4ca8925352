/*
 * Turns scope names into PageContext scope constants, finds the engine a tag should use, and
 * resolves file paths either as given or within the web application.
 */
package fr.inria.semtags;

import fr.inria.semcore.EngineWrapper;
import fr.inria.semtags.admin.InitTag;

import java.io.File;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public class JspTagHelper {

    public static final String PAGE = "page";
    public static final String REQUEST = "request";
    public static final String SESSION = "session";
    public static final String APPLICATION = "application";

    /**
     * Matching is exact and case-sensitive, so "Session", null or any unknown name yields -1.
     */
    public static int getScope(String scope) {
        if (PAGE.equals(scope)) {
            return PageContext.PAGE_SCOPE;
        } else if (REQUEST.equals(scope)) {
            return PageContext.REQUEST_SCOPE;
        } else if (SESSION.equals(scope)) {
            return PageContext.SESSION_SCOPE;
        } else if (APPLICATION.equals(scope)) {
            return PageContext.APPLICATION_SCOPE;
        } else {
            return -1;
        }
    }

    /**
     * An engine passed in wins; otherwise the one stored in application scope under
     * InitTag.DEFAULT_ENGINE is used, and a JspTagException is thrown when neither exists.
     */
    public static EngineWrapper getEngine(EngineWrapper engine, JspContext pageContext) throws JspTagException {
        if (engine == null) {
            engine = (EngineWrapper) pageContext.getAttribute(InitTag.DEFAULT_ENGINE, PageContext.APPLICATION_SCOPE);
        }  
        if (engine == null) {
            throw new JspTagException("No engine found. Use the init tag to create and init one before.");
        }
        return engine;
    }
    
    /**
     * Any path other than an existing absolute file is resolved from the web application root,
     * e.g. "data/x.rdf" becomes "/data/x.rdf"; pageContext must be a PageContext for the cast.
     */
    public static String getRealPath(final String filepath,JspContext pageContext){
        File file = new File(filepath);
        if (file.isAbsolute() && file.exists()){
            return filepath;
        } else{
            String tmpPath = filepath;
            if (!filepath.startsWith("/")){
                tmpPath = "/" + tmpPath;
            }
            return ((PageContext)pageContext).getServletContext().getRealPath(tmpPath);
        }
        
    }
  
}
