/*
 * Rebuilds a DOM document from an XMLElement tree and serialises it, indented, with an identity
 * Transformer. XMLElement holds no text, so the output has only elements and attributes, in the
 * tree's order.
 */
package s40.com.nokia.phone.sdk.concept.util.xml;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a tree of XMLElements as an XML document that XMLParser reads back.
 */
public class XMLWriter
{
    public void writeXMLFile(XMLElement root, OutputStream out) throws Exception
    {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(toNode(document, root));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indenting adds whitespace text between elements. XMLParser drops non-element nodes, so
        // reading the file back gives the same tree.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(out));
        // The stream is flushed but not closed; it stays open for the caller.
        out.flush();
    }

    private Element toNode(Document document, XMLElement element)
    {
        Element node = document.createElement(element.getName());
        String[] names = element.getAttributeNames();
        for (int i = 0; i < names.length; i++)
        {
            // Attributes are set in the order the element stores them.
            node.setAttribute(names[i], element.getAttributeValue(names[i]));
        }
        XMLElement[] children = element.getChildren();
        for (int i = 0; i < children.length; i++)
        {
            node.appendChild(toNode(document, children[i]));
        }
        return node;
    }
}
