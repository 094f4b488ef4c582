/*
 * Supplies design-time bean metadata for one class. The constructor caches the loaded class in a
 * static field and sets one named attribute, with a decoded name, to Boolean.TRUE. getIcon returns
 * null.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.io.Serializable;

public class FormBeanInfo extends DesignerBeanInfo implements Serializable {

    public FormBeanInfo(){
        super();
        
        // Loads the class only on the first construction; after that formClass is reused.
        super.beanClass = (formClass == null)?(formClass = loadClass(decodeString(""))):(formClass);

        super.namedAttributes = new Object[][] {
            new Object[] { decodeString(""), Boolean.TRUE },
        };
    }    
    
    /**
     * Decodes an obfuscated string by XOR-ing each character with a repeating key.
     */
    private static String decodeString(String enStr) {
        char[] input = enStr.toCharArray();
        int len = input.length;
        char[] key = new char[] {
            41, 42, 93, 52, 3
        };
        int cnt = 0;
        while (cnt < len) {
            // XOR with the key character at cnt % 5, so applying this twice gives back the input.
            input[cnt] = (char)(input[cnt] ^ key[cnt % 5]);
            cnt++;
        }
        return new String(input);
    }
    
    public java.awt.Image getIcon(int iconKind){
        return null;
    }
    
    static Class formClass;

    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex){
            // Wraps the checked exception in an unchecked error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
