/*
 * Models an element as a name, parallel attribute name and value vectors, and an ordered child
 * vector. Every lookup is a linear scan by name. Child indexes count only children of the same
 * name, not positions among all children. getChildren and getAttributeNames return fresh arrays,
 * but the child elements in them are the same objects.
 */
package s40.com.nokia.phone.sdk.concept.util.xml;

import java.util.Vector;

/**
 * One element of a parsed XML document: its name, its attributes in
 * document order and its child elements.
 */
public class XMLElement
{
    private String name;
    /**
     * The two attribute vectors stay parallel, with index i of one belonging to index i of the
     * other. setAttributeValue, the only method that adds to them, keeps each name at most once.
     */
    private Vector attributeNames = new Vector();
    private Vector attributeValues = new Vector();
    private Vector children = new Vector();

    public XMLElement(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public XMLElement[] getChildren()
    {
        XMLElement[] result = new XMLElement[children.size()];
        children.copyInto(result);
        return result;
    }

    /**
     * @return the first child element with the given name, or null
     */
    public XMLElement getChild(String childName)
    {
        return getChild(childName, 0);
    }

    /**
     * @return the index'th child element with the given name, or null
     */
    public XMLElement getChild(String childName, int index)
    {
        for (int i = 0; i < children.size(); i++)
        {
            XMLElement child = (XMLElement) children.elementAt(i);
            // index is decremented only on a name match, so the index'th match is returned.
            // Example: index 1 among children a, b, a returns the second a.
            if (child.getName().equals(childName) && index-- == 0)
            {
                return child;
            }
        }
        return null;
    }

    public int getChildCount(String childName)
    {
        int count = 0;
        for (int i = 0; i < children.size(); i++)
        {
            if (((XMLElement) children.elementAt(i)).getName().equals(childName))
            {
                count++;
            }
        }
        return count;
    }

    public void addChild(XMLElement child)
    {
        children.addElement(child);
    }

    public boolean containsAttribute(String attributeName)
    {
        return attributeNames.contains(attributeName);
    }

    /**
     * @return the attribute's value, or null when the element lacks it
     */
    public String getAttributeValue(String attributeName)
    {
        int index = attributeNames.indexOf(attributeName);
        return index < 0 ? null : (String) attributeValues.elementAt(index);
    }

    public boolean getBooleanAttribute(String attributeName)
    {
        // A missing attribute gives false, because equalsIgnoreCase(null) is false; "TRUE" counts
        // as true.
        return "true".equalsIgnoreCase(getAttributeValue(attributeName));
    }

    public int getIntAttribute(String attributeName)
    {
        // Whitespace is trimmed first. A missing attribute throws NullPointerException, and a
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(getAttributeValue(attributeName).trim());
    }

    public void setAttribute(String attributeName, String value)
    {
        setAttributeValue(attributeName, value);
    }

    public void setAttributeValue(String attributeName, String value)
    {
        int index = attributeNames.indexOf(attributeName);
        // A new name is appended at the end. An existing name keeps its position, and only its
        // value changes.
        if (index < 0)
        {
            attributeNames.addElement(attributeName);
            attributeValues.addElement(value);
        }
        else
        {
            attributeValues.setElementAt(value, index);
        }
    }

    String[] getAttributeNames()
    {
        String[] result = new String[attributeNames.size()];
        attributeNames.copyInto(result);
        return result;
    }
}
