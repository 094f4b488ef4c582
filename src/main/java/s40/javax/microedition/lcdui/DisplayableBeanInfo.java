/*
 * Supplies design-time bean metadata for one class. The constructor resolves that class once
 * through loadClass and caches it in a static field, then fills a single property-descriptor row
 * whose text entries pass through decodeString. getIcon returns null, so no icon is offered.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class DisplayableBeanInfo extends DesignerBeanInfo {

    public DisplayableBeanInfo(){
        super();
        
        // The class is looked up only while displayableClass is null; later instances reuse the
        // cached Class.
        super.beanClass = (displayableClass == null)?(displayableClass = loadClass(decodeString(""))):(displayableClass);

        super.propertyDescriptors = new String[][] {
            new String[] { 
                decodeString(""), 
                "", 
                "", 
                "", 
                null, 
                decodeString(""), 
                decodeString("")
            },
        };
    }    
    
    /**
     * Decodes an obfuscated string by XOR-ing each character with a repeating key.
     */
    private static String decodeString(String enStr) {
        char[] input = enStr.toCharArray();
        int len = input.length;
        char[] key = new char[] {
            24, 46, 24, 31, 111
        };
        int cnt = 0;
        while (cnt < len) {
            // Index cnt % 5 cycles the five key characters, so character 7 uses key[2].
            input[cnt] = (char)(input[cnt] ^ key[cnt % 5]);
            cnt++;
        }
        return new String(input);
    }
    
    public java.awt.Image getIcon(int iconKind){
        return null;
    }
    
    static Class displayableClass;

    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex){
            // Rethrows as an unchecked error that keeps the original message, so callers need not
            // declare ClassNotFoundException.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
