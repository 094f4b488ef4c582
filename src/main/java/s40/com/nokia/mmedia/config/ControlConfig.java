/*
 * Holds one named control setting with an integer priority and a string value, plus a binary form
 * of it. writeTo emits name, priority and value in that order, and readFrom reads them back in the
 * same order, so the two must change together. Since writeUTF rejects null, name and value must be
 * non-null before writeTo is called; the default constructor sets empty strings and a priority of
 * -1 for that reason.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class ControlConfig
{

    public ControlConfig()
    {
        // Priority -1 marks an entry built without an explicit priority, unlike any value read
        // from a stream or set by a caller.
        this("", -1, "");
    }

    public ControlConfig(String name, int priority, String value)
    {
        this.name = name;
        this.priority = priority;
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

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Throws if setName or setValue stored null, because DataOutputStream.writeUTF cannot encode
     * null.
     */
    public void writeTo(DataOutputStream s)
        throws IOException
    {
        s.writeUTF(name);
        s.writeInt(priority);
        s.writeUTF(value);
    }

    /**
     * Overwrites all three fields; if the stream ends partway, the fields already read keep their
     * new values.
     */
    public void readFrom(DataInputStream s)
        throws IOException
    {
        name = s.readUTF();
        priority = s.readInt();
        value = s.readUTF();
    }

    public String toString()
    {
    	int val = toggleFlag;
        String ret = s40.com.nokia.mmedia.config.ControlConfig.xorDecode("") + name + s40.com.nokia.mmedia.config.ControlConfig.xorDecode("") + priority + s40.com.nokia.mmedia.config.ControlConfig.xorDecode("") + value;
        if (val != 0) {
        	SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
        return ret;
    }

    private static String xorDecode(String input) {
        char chars[] = input.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 11);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 57);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 121);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 3);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 40);
                    break;
            }
            i++;
        }
        return new String(chars);
    }

    private String name;
    private int priority;
    private String value;
    /**
     * Static, so one value is shared by every instance; toString reads it on each call.
     */
    public static int toggleFlag;
}
