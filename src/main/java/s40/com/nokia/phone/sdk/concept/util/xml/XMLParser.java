/*
 * Parses XML with a default DocumentBuilder and copies the DOM into XMLElements recursively. Only
 * element nodes are kept; text, comments and processing instructions are dropped, so character
 * content never reaches the tree. parse catches any failure and returns null, while parseXMLData
 * lets it propagate.
 */
package s40.com.nokia.phone.sdk.concept.util.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML document into a tree of XMLElements with the JDK's DOM parser.
 */
public class XMLParser
{
    /**
     * @return the root element, or null when the data is not well-formed XML
     */
    public XMLElement parse(InputStream in)
    {
        try
        {
            return parseXMLData(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public XMLElement parse(byte[] data)
    {
        return parse(new ByteArrayInputStream(data));
    }

    public XMLElement parseXMLData(InputStream in) throws Exception
    {
        // A default factory is neither namespace aware nor validating.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        return toElement(document.getDocumentElement());
    }

    private XMLElement toElement(Element node)
    {
        XMLElement element = new XMLElement(node.getTagName());
        NamedNodeMap attributes = node.getAttributes();
        // A DOM NamedNodeMap keeps no particular order, so this loop fixes the attribute order
        // stored in the XMLElement.
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attribute = attributes.item(i);
            element.setAttributeValue(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            // The recursion goes as deep as the document's element nesting.
            if (children.item(i) instanceof Element)
            {
                element.addChild(toElement((Element) children.item(i)));
            }
        }
        return element;
    }
}
