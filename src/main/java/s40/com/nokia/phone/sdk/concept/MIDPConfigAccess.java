/*
 * Process-wide string property store, created lazily on the first getInstance call. Its backing
 * Hashtable is created on first use by either accessor.
 */
package s40.com.nokia.phone.sdk.concept;

import java.util.Hashtable;

public class MIDPConfigAccess
{

    private static MIDPConfigAccess instance = null;
    private Hashtable properties;

    private MIDPConfigAccess()
    {
    }

    public static MIDPConfigAccess getInstance()
    {
        if(instance == null)
            instance = new MIDPConfigAccess();
        return instance;
    }

    public String getSystemProperty(String key)
    {
        if(properties == null)
            properties = new Hashtable();
        // An unknown key returns null.
        if(!properties.containsKey(key))
            return null;
        else
            return (String)properties.get(key);
    }

    public void setSystemProperty(String key, String value)
    {
        // Null or blank keys are ignored. A null value still throws NullPointerException, because
        // Hashtable rejects null values.
        if(key == null || key.trim().equals(""))
            return;
        if(properties == null)
            properties = new Hashtable();
        properties.put(key, value);
    }
}
