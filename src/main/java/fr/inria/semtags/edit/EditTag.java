package fr.inria.semtags.edit;

import fr.inria.semcore.EngineWrapper;
import fr.inria.semcore.util.Helper;
import fr.inria.semcore.xml.DOMHelper;
import fr.inria.semtags.JspTagHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base class for tags that edit files under a reference directory. It resolves the engine and
 * builds safe file paths from file and refDir.
 */
public class EditTag extends SimpleTagSupport {

	// defaults
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	// supported operations
	protected static final String ADD = "add";
	protected static final String DELETE = "del";
	protected static final String REPLACE = "replace";
	
	// forces the engine to reload rdf
	protected boolean forceUpdate = false;

	protected String filename;
	protected String refDir;

	protected EngineWrapper engine;

	public void setEngine(EngineWrapper engine) {
		this.engine = engine;
	}

	public void setFile(String filename) {
		this.filename = filename;
	}

	/**
	 * @param forceUpdate
	 *            the forceUpdate to set
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * @param refDir
	 *            the refDir to set
	 */
	public void setRefDir(String refDir) {
		this.refDir = refDir;
	}

	/**
	 * Subclasses must call this first, because the later steps, such as reload, use engine.
	 */
	public void doTag() throws JspException, IOException {
		this.engine = JspTagHelper.getEngine(engine, this.getJspContext());
	}

	/**
	 * Requires non-null refDir and filename. Both fields are modified in place: a separator is
	 * appended to refDir and a single leading separator is stripped from filename. Any ".."
	 * segment is rejected, so names cannot climb out of refDir. Absolute results are returned as
	 * is; relative ones are mapped through the servlet context.
	 */
	protected String getFilename() {
		if (!refDir.endsWith(File.separator)) {
			refDir += File.separator;
		}

		if (filename.startsWith(File.separator)) {
			filename = filename.substring(1);
		}
		if (hasParentSegment(filename)) {
			throw new IllegalArgumentException("Invalid file name: " + filename);
		}
		String relFilename = refDir + filename;

		// check if passed filename is relative or absolute
		File test = new File(relFilename);

		if (test.isAbsolute()) {
			return relFilename;
		}

		return ((PageContext) getJspContext()).getServletContext().getRealPath(
				relFilename);
	}

	private static boolean hasParentSegment(String name) {
		// Splits on both forward and back slashes, so "a\..\b" is rejected as well.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	protected File getNewFile() throws IOException {
		if (filename == null || filename.length() == 0) {
			// An empty or missing name gets a generated ID, so the caller always receives a new
			// file.
			filename = Helper.generateID();
		}

		String newFileName = getFilename();

		File newFile = new File(newFileName);

		if (!newFile.exists()) {
			newFile.createNewFile();
		}

		return newFile;
	}

	/**
	 * Applies kind to every node that matches xpath. It returns false only when the XPath yields
	 * null, and true otherwise, even when nothing matched. modifToApply's root is the wrapper
	 * element, so only its children are applied.
	 */
	protected boolean updateAllNodes(Document source, Document modifToApply, NamespaceContext nsc, String xpath, String kind) throws JspException {
		try {
			NodeList results = DOMHelper.processXPath(xpath, source, nsc);
			if (results == null) {
				return false;
			}
			
			for (int i = 0; i < results.getLength(); i++) {
				Node imported, toBeModified = results.item(i);
				if (kind.equals(ADD)) {
					imported = source.importNode(modifToApply.getFirstChild(),
							true);
					// <modif> tag is the child of the owning document, so only
					// the children of its first child are of interest
					while (imported.getChildNodes().getLength() > 0) {
						// appendChild moves the node out of imported, which shrinks the list. That
						// is why the loop always takes item(0).
						toBeModified.appendChild(imported.getChildNodes()
								.item(0));
					}
				} else if (kind.equals(DELETE)) {
					toBeModified.getParentNode().removeChild(toBeModified);
				} else if (kind.equals(REPLACE)) {
					imported = source.importNode(modifToApply.getFirstChild(),
							true);
					// Only the first element of the wrapper (its first child when it holds no
					// element) replaces the target; any further children, such as the white
					// space that a body starting on a new line begins with, are dropped.
					Node first = ((Element) imported).getElementsByTagName("*").item(0);
					toBeModified.getParentNode().replaceChild(
							first != null ? first : imported.getFirstChild(), toBeModified);
				}
			}
		} catch (XPathExpressionException xpee) {
			throw new JspException(xpee);
		}
		
		return true;
	}

	protected void load(File file, String varName, int scope)
			throws IOException, JspException {

		// load DOM
		Document source;
		try {
			source = DOMHelper.parse(file);

			this.getJspContext().setAttribute(varName, source, scope);
		} catch (ParserConfigurationException pce) {
			throw new JspException(pce);
		} catch (SAXException saxe) {
			throw new JspException(saxe);
		}

	}

	protected void save(File file, Document updatedDom) throws IOException,
			JspException {

		try {
			// store
			DOMHelper.serialize(updatedDom, file);
			
			// reload engine
			if (forceUpdate) {
				// An asynchronous reload, so the new file may not be visible yet when the tag
				// returns.
				engine.reload(true);
			}
		} catch (TransformerException te) {
			throw new JspException(te);
		}

	}
}
