/*
 * Holds one system property as a name and a value, written and read as two UTF strings in that
 * order. The no-argument constructor sets both to empty strings for read to fill. toString has a
 * side effect: when SimulatorBase.menuToggled is true, it increments the shared static
 * ControlConfig.toggleFlag. Every string conversion, including the ones MMAConfig.toString
 * triggers, can therefore change that counter.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class SystemPropertiesConfig
{

	public SystemPropertiesConfig()
	{
	    this("", "");
	}		

	/**
	 * Arguments are stored as given, with no null substitution as in ProtocolConfig, so a null
	 * name or value makes write throw NullPointerException from writeUTF.
	 */
	public SystemPropertiesConfig(String name, String value) 
	{
		this.name = name;
		this.value = value;
	}
	
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String newValue)
    {
        value = newValue;
    }

	/**
	 * Name first, then value; read expects the same order.
	 */
	public void write(DataOutputStream dOutputStream)
		throws IOException
	{
		dOutputStream.writeUTF(name);
		dOutputStream.writeUTF(value);
	}

	public void read(DataInputStream dInputStream)
		throws IOException
	{
		name = dInputStream.readUTF();
		value = dInputStream.readUTF();
	}

	/**
	 * Reads toggleFlag before building the text and writes back the incremented copy only when
	 * menuToggled is set; otherwise the counter is left alone. Example: toggleFlag 3 with
	 * menuToggled true becomes 4 after one call, and 5 after a second.
	 */
	public String toString()
	{
		int sPropertiesContent = ControlConfig.toggleFlag;
		String toString =  decodeString("");
		toString = toString + name + decodeString("") + value;
		if(SimulatorBase.menuToggled)
		{
			sPropertiesContent++;
			ControlConfig.toggleFlag = sPropertiesContent;
		}
		return toString;
	}
	
	private String name;
	private String value;

    
    // XOR-decodes an encoded string literal.
    private static String decodeString(String string)
    {
        // Per-character XOR with five keys chosen by index modulo 5, matching the decoder
        // structure in the other config classes.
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
                  xorVal = 48;
                  break;   
              case 0:  
                  xorVal = 21;
                  break; 
                 
              case 1:
                  xorVal = 38;
                  break;  
                     
              case 2:
                  xorVal = 122;
                  break;   
              case 3:
                  xorVal = 79;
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
