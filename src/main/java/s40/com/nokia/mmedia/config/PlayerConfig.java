/*
 * Describes one player: a name, a class name and a list of content-type strings it handles.
 * MMAConfig matches content types against that list and device locators against the name. write
 * and read share one layout: name, class name, an int count, then each content string.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PlayerConfig
{

    /**
     * Starts with an empty list of initial capacity 5, so read() and addAssignedContent can append
     * straight away.
     */
    public PlayerConfig()
    {
        name = decodeString("");
        playerClassName = decodeString("");
        assignedContent = new Vector(5);
    }

    /**
     * Compares the given type field with each assigned string exactly and stops at the first hit.
     * An empty list returns false; with a non-empty list, a null typeConfig throws
     * NullPointerException.
     */
    public boolean supportsContentType(ContentTypeConfig typeConfig)
    {
        for(int i = 0; i < assignedContent.size(); i++)
        {
            String supported = (String)assignedContent.elementAt(i);
            if(typeConfig.type.equals(supported))
                return true;
        }

        return false;
    }

    /**
     * Duplicates are kept; they are written out and read back twice.
     */
    public void addAssignedContent(String name)
    {
        assignedContent.addElement(name);
    }

    public void write(DataOutputStream dOutputStream)
        throws IOException
    {
        dOutputStream.writeUTF(name);
        dOutputStream.writeUTF(playerClassName);
        dOutputStream.writeInt(assignedContent.size());
        for(int i = 0; i < assignedContent.size(); i++)
            dOutputStream.writeUTF((String)assignedContent.elementAt(i));
    }

    public void read(DataInputStream dInputStream)
        throws IOException
    {
        name = dInputStream.readUTF();
        playerClassName = dInputStream.readUTF();
        int assignedContentCount = dInputStream.readInt();
        // The list is cleared before it is refilled, so loading replaces earlier entries instead
        // of appending to them.
        assignedContent.removeAllElements();
        for(int i = 0; i < assignedContentCount; i++)
            assignedContent.addElement(dInputStream.readUTF());
    }

    /**
     * Puts decoded literals around name and class name, then appends each assigned content string
     * in list order.
     */
    public String toString()
    {
        String toString = decodeString("");
        toString = toString + name + decodeString("") + playerClassName + decodeString("");
        for(int i = 0; i < assignedContent.size(); i++)
        {
            toString = toString + assignedContent.elementAt(i).toString();
            if(i < assignedContent.size() - 1);
            toString = toString + "";
        }

        return toString;
    }

    /**
     * Public and mutable. MMAConfig reads name directly, and supportsContentType and write cast
     * every assignedContent element to String.
     */
    public String name;
    public String playerClassName;
    public Vector assignedContent;

    // XOR-decodes an encoded string literal.
    private static String decodeString(String string)
    {
        // Same per-character XOR scheme as the other decoders in this package, with its own five
        // keys chosen by index modulo 5.
        char[] charArray = string.toCharArray();
        int readPos = 0;
        int writePos = 0;
        int length = charArray.length;
        int xorVal = 0;
        boolean condition = true;
        if(length == 1)
            condition = false;
        while(true) 
        {
            if(condition)
            {
                if(readPos >= length) 
                    return new String(charArray);
                condition = false;
            }

            int readChar = charArray[readPos];
            switch(writePos % 5) {   
              default:
                  xorVal = 69;
                  break;
              case 0:
                  xorVal = 10;
                  break;
              case 1:
                  xorVal = 19;
                  break;   
              case 2:
                  xorVal = 33;
                  break;  
              case 3:
                  xorVal = 2;
                  break;   
          }   
            charArray[readPos] = (char)((long)readChar ^ (long)xorVal);
            writePos++;
            condition = false;
            if(length != 0)
                condition = true;
            readPos = writePos;
        }
    }
}
