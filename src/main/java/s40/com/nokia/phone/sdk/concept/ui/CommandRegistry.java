/*
 * Keeps one process-wide map from a component object to its CommandAccess, written by register and
 * read by lookup. Registering the same component again replaces its earlier entry, and lookup
 * returns null for a component never registered.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import java.util.Hashtable;

public class CommandRegistry 
{

    private static Hashtable commandAccesses = new Hashtable();


    public static void register(Object componentInstance, CommandAccess ca)
    {
        // Hashtable rejects a null key or value with NullPointerException, so both arguments must
        // be non-null.
        commandAccesses.put(componentInstance, ca);
    }

    public static CommandAccess lookup(Object componentInstance)
    {
        if (!Device.silentMode) {
            if (!commandAccesses.containsKey(componentInstance))
                return null;
        }
        
        return (CommandAccess)commandAccesses.get(componentInstance);
    }    

}
