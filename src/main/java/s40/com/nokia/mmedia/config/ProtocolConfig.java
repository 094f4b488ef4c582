/*
 * Describes one protocol: a name, an enabled flag, an array of supported content-type strings and
 * a defaultDS string. The four-argument constructor turns null arguments into non-null defaults,
 * so later equals calls, length reads and writeUTF calls start from non-null values. MMAConfig
 * uses supportsContentType to link protocols with content types and matchesEnabledName to test
 * whether a protocol is available. write and read share one layout.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProtocolConfig
{

    /**
     * Empty name, disabled, no content types, and defaultDS set to a decoded literal, ready for
     * read() to overwrite.
     */
    public ProtocolConfig()
    {
        this(null, false, new String[0], null);
    }

    public ProtocolConfig(String name, boolean enabled, String supportedContentTypes[], String defaultDS)
    {
        this.name = name == null ? "" : name;
        this.enabled = enabled;
        // A non-null array is kept as given, not copied.
        this.supportedContentTypes = supportedContentTypes == null ? new String[0] : supportedContentTypes;
        this.defaultDS = defaultDS == null ? decodeString("") : defaultDS;
    }

    /**
     * Exact match of contentTypeConfig.type against each listed string. With an empty list it
     * returns false at once; otherwise a null argument throws NullPointerException.
     */
    public boolean supportsContentType(ContentTypeConfig contentTypeConfig)
    {
        for(int index = 0; index < supportedContentTypes.length; index++)
            if(supportedContentTypes[index].equals(contentTypeConfig.type))
                return true;

        return false;
    }

    /**
     * Both conditions must hold; a null targetName gives false, since String.equals(null) is
     * false.
     */
    public boolean matchesEnabledName(String targetName)
    {
        return name.equals(targetName) && enabled;
    }

    /**
     * Layout is name, enabled as one boolean, an int count, each content type, then defaultDS;
     * read consumes the fields in this order.
     */
    public void write(DataOutputStream dOutputStream)
        throws IOException
    {
        dOutputStream.writeUTF(name);
        dOutputStream.writeBoolean(enabled);
        dOutputStream.writeInt(supportedContentTypes.length);
        for(int index = 0; index < supportedContentTypes.length; index++)
            dOutputStream.writeUTF(supportedContentTypes[index]);
        dOutputStream.writeUTF(defaultDS);
    }

    public void read(DataInputStream dInputStream)
        throws IOException
    {
        name = dInputStream.readUTF();
        enabled = dInputStream.readBoolean();
        // A negative count makes the array allocation throw NegativeArraySizeException before any
        // type is read.
        int contentTypeCount = dInputStream.readInt();
        // A new array is allocated, so an array passed to the constructor is not overwritten.
        supportedContentTypes = new String[contentTypeCount];
        for(int i = 0; i < contentTypeCount; i++)
            supportedContentTypes[i] = dInputStream.readUTF();

        defaultDS = dInputStream.readUTF();
    }

    /**
     * Name and enabled between decoded literals, then the content types in order, then defaultDS
     * after a final literal.
     */
    public String toString()
    {
        String toString = decodeString("");
        toString = toString + name + decodeString("") + enabled + decodeString("");
        for(int index = 0; index < supportedContentTypes.length; index++)
        {
            toString = toString + supportedContentTypes[index];
            if(index < supportedContentTypes.length - 1)
                toString = toString + "";
        }

        toString = toString + decodeString("");
        toString = toString + defaultDS;
        return toString;
    }

    /**
     * Public and assignable; only the constructor substitutes defaults for null, and direct
     * assignment bypasses that.
     */
    public String name;
    public boolean enabled;
    public String supportedContentTypes[];
    public String defaultDS;

    // XOR-decodes an encoded string literal.
    private static String decodeString(String string)
    {
        // Per-character XOR with five keys cycling by index modulo 5, the same structure as the
        // other decoders here.
        char[] charArray = string.toCharArray();
        int readPos = 0;
        int writePos = 0;
        int length = charArray.length;
        int xorVal = 0;

        boolean condition = true;
        if(length == 1)
            condition = false;

        while(true) {
          if(condition) {
            if(readPos >= length) 
              return new String(charArray);
            condition = false;
          }

          int readChar = charArray[readPos];          
          switch(writePos % 5) {   
          default:
             xorVal = 84;
             break;   
          case 0:
              xorVal = 88;
              break;    
          case 1:
              xorVal = 125;
              break;   
          case 2:     
              xorVal = 88;
              break; 
          case 3:    
              xorVal = 122;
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
