package fr.inria.semcore.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static methods to parse XML files.
 *
 */
public class DOMHelper {

    /**
     * XML Namespace
     */
    public static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    /**
     *
     * @param xmlFile the xmlfile to parse
     * @return the parsed document
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public static Document parse(File xmlFile) throws ParserConfigurationException, SAXException, IOException {
        // Namespace awareness is needed for processXPath with a NamespaceContext and for
        // local-name lookups.
        DocumentBuilderFactory theDocumentFactory = DocumentBuilderFactory.newInstance();
        theDocumentFactory.setNamespaceAware(true);
        // external entities are not resolved
        theDocumentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        theDocumentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder documentBuilder = theDocumentFactory.newDocumentBuilder();
        Document doc = documentBuilder.parse(xmlFile);
        // Merges adjacent text nodes so each text run is a single node for XPath and DOM reads.
        doc.normalize();
        return doc;
    }

    /**
     *
     * @param xml the string containing the xml  to parse
     * @return the parsed document
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public static Document parse(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory theDocumentFactory = DocumentBuilderFactory.newInstance();
        theDocumentFactory.setNamespaceAware(true);
        // external entities are not resolved
        theDocumentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        theDocumentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder documentBuilder = theDocumentFactory.newDocumentBuilder();
        // Parses from a character reader, so any encoding in the XML declaration is not used to
        // decode the content.
        Document doc = documentBuilder.parse(new InputSource(new BufferedReader(new StringReader(xml))));
        doc.normalize();
        return doc;
    }

    /**
     *
     * @param doc the document to print
     * @param file tye output file to write in
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws javax.xml.transform.TransformerException
     * @throws java.io.IOException
     */
    public static void serialize(Document doc, File file) throws UnsupportedEncodingException, FileNotFoundException, TransformerException, IOException {
        // The writer is closed whether transform succeeds or not.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            // Only the root element is serialized, so nodes outside it, such as comments or
            // processing instructions, are dropped.
            DOMSource source = new DOMSource(doc.getDocumentElement());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This must match the UTF-8 writer above, since the transformer writes characters and
            // the writer does the byte encoding.
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.transform(source, new StreamResult(writer));
        }
    }

    /**
     *
     * @param expression the xpath expression
     * @param doc the document to search in
     * @param nsc the namespace context to use
     * @return the resulted nodeset
     * @throws javax.xml.xpath.XPathExpressionException
     */
    public static NodeList processXPath(String expression, Document doc, NamespaceContext nsc) throws XPathExpressionException {
        // A fresh factory and XPath are created on each call, because XPath objects are not
        // thread-safe.
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(nsc);
        return (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
    }

    /**
     *
     * @param xsl the xsl stylesheet path
     * @param source the xml content to transform
     * @param writer the destination writer
     * @throws javax.xml.transform.TransformerException
     */
    public static void processXSLT(String xsl, String source, Writer writer) throws TransformerException {
        final Reader reader = new StringReader(source);
        // The xsl string is used as a system id, meaning a URI or path that the transformer
        // resolves.
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.transform(new StreamSource(reader), new StreamResult(writer));
    }
}
