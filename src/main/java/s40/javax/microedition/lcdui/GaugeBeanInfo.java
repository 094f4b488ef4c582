/*
 * Builds java.beans design-time metadata for one bean class, which the constructor resolves by
 * name and stores once in a static cache. The constructor fills the inherited tables that
 * getPropertyDescriptors later reads: named attributes, plus one string row per property. Each row
 * holds, in order: property name, short description, read and write method names, property-editor
 * class name, expert flag, hidden flag and an optional type name. getPropertyDescriptors turns
 * each row into a PropertyDescriptor, and getIcon assembles a resource path and loads the image
 * from it.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class GaugeBeanInfo extends DesignerBeanInfo {

    public GaugeBeanInfo() {
        // The class is looked up once and kept in the static beanClassCache, so later instances
        // reuse it instead of calling Class.forName again.
        super.beanClass = beanClassCache == null ? (beanClassCache = class$(decodeString(
        ""))) : beanClassCache;
        super.namedAttributes = new Object[][] {
            {
                decodeString(
                ""), Boolean.FALSE
            }
        };
        // Only the first row has an eighth entry (index 7), so only it takes the explicit
        // type-and-reflection path in getPropertyDescriptors. The other two rows have empty
        // accessor names and are built by standard introspection.
        super.propertyDescriptors = new String[][] {
            {
                decodeString(
                ""), "", "", "", null, decodeString(
                ""), decodeString(
                ""), decodeString(
                "")
            }, {
                decodeString(
                ""), "", "", "", null, decodeString(
                ""), decodeString(
                "")
            }, {
                decodeString(
                ""), "", "", "", null, decodeString(
                ""), decodeString(
                "")
            }
        };
    }

    /**
     * The values 1 to 4 match the BeanInfo icon kinds: color 16x16, color 32x32, mono 16x16 and
     * mono 32x32. Any other kind adds no middle part, so it yields the base name plus the suffix.
     */
    public java.awt.Image getIcon(int i) {
        String s = decodeString(
        "");
        switch(i) { 
        case 1:
            s += decodeString(
            "");
            break;

        case 2:
            s += decodeString(
            "");
            break;

        case 3:
            s += decodeString(
            "");
            break;

        case 4:
            s += decodeString(
            "");
            break;
        }
        // The path is base plus kind-specific part plus a shared suffix, passed to loadImage.
        return loadImage(s + decodeString(
        ""));
    }

    /**
     * Returns null when no rows are defined, or when a class name or introspection fails. Any row
     * whose getter cannot be found is left as a null slot in the returned array.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        if(propertyDescriptors == null) {
            return null;
        }
        try {
            PropertyDescriptor pds[] = new PropertyDescriptor[propertyDescriptors.length];
            ClassLoader classLoader = getClass().getClassLoader();
            for(int i = 0; i < pds.length; i++) {
                // A type name at index 7 means the accessors are found by reflection from the
                // given type, rather than left to PropertyDescriptor's own introspection.
                if(propertyDescriptors[i].length > 7 && propertyDescriptors[i][7] != null) {
                    String propertyName = normalizeName(propertyDescriptors[i][0]);
                    Method setter = null;
                    Method getter = null;
                    Class propertyType = null;
                    try {
                        // A type name containing the first decoded marker is matched by prefix
                        // against the primitive types, falling back to Class.forName. A name
                        // starting with the second marker maps to String[].
                        String typeName = propertyDescriptors[i][7];
                        if(typeName.indexOf(decodeString(
                        "")) != -1) {
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Integer.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Short.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Long.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Byte.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Float.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Double.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Character.TYPE;
                            } else
                            if(typeName.indexOf(decodeString(
                            "")) == 0) {
                                propertyType = Boolean.TYPE;
                            } else
                            {
                                propertyType = Class.forName(propertyDescriptors[i][7]);
                            }
                        } else
                        if(typeName.indexOf(decodeString(
                        "")) == 0) {
                            propertyType = new String[0].getClass();
                        } else
                        {
                            propertyType = Class.forName(propertyDescriptors[i][7]);
                        }
                        // The setter name is a decoded prefix plus the capitalized property name,
                        // taking the resolved type as its one parameter. If the type lookup or the
                        // method lookup throws, the exception is ignored and setter stays null, so
                        // the property is read-only.
                        setter = beanClass.getMethod(decodeString(
                        "") + propertyName, new Class[] {
                            propertyType
                        });
                    }
                    catch(Exception _ex) { }
                    // Boolean properties try an alternative getter prefix first, and fall back to
                    // the general prefix below.
                    if(propertyType == Boolean.TYPE) {
                        try {
                            getter = beanClass.getMethod(decodeString(
                            "") + propertyName, (Class[])null);
                        }
                        catch(Exception _ex) { }
                    }
                    if(getter == null) {
                        try {
                            getter = beanClass.getMethod(decodeString(
                            "") + propertyName, (Class[])null);
                        }
                        catch(Exception _ex) {
                            System.err.println(decodeString(
                            "") + beanClass.getName() + " " + propertyDescriptors[i][0] + decodeString(
                            ""));
                            // When no getter exists, an error is logged and continue skips every
                            // later step for this row, so pds[i] stays null.
                            continue;
                        }
                    }
                    pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], getter, setter);
                } else {
                    // Both accessor names empty means "use default naming", which the two-argument
                    // constructor derives from the property name.
                    if(propertyDescriptors[i][2] != null && propertyDescriptors[i][2].length() == 0 && propertyDescriptors[i][3] != null && propertyDescriptors[i][3].length() == 0) {
                        pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], beanClass);
                    } else {
                        pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], beanClass, propertyDescriptors[i][2], propertyDescriptors[i][3]);
                    }
                }
                // An empty description string is still applied; only null skips it.
                if(propertyDescriptors[i][1] != null) {
                    pds[i].setShortDescription(propertyDescriptors[i][1]);
                }
                if(propertyDescriptors[i].length > 4 && propertyDescriptors[i][4] != null) {
                    Class propertyEditorClass;
                    try {
                        // A failure on the context lookup is retried through this class's own
                        // loader. If that also fails, the ClassNotFoundException reaches the outer
                        // catch and the whole result becomes null.
                        propertyEditorClass = Class.forName(propertyDescriptors[i][4]);
                    }
                    catch(ClassNotFoundException _ex) {
                        propertyEditorClass = classLoader.loadClass(propertyDescriptors[i][4]);
                    }
                    pds[i].setPropertyEditorClass(propertyEditorClass);
                }
                // The flag is true only when the lowercased text equals the decoded keyword; any
                // other text sets it false.
                if(propertyDescriptors[i].length > 5 && propertyDescriptors[i][5] != null) {
                    pds[i].setExpert(propertyDescriptors[i][5].toLowerCase().equals(decodeString(
                    "")));
                }
                if(propertyDescriptors[i].length > 6 && propertyDescriptors[i][6] != null) {
                    pds[i].setHidden(propertyDescriptors[i][6].toLowerCase().equals(decodeString(
                    "")));
                }
                // Attribute rows are matched to properties by index: element 0 supplies the key
                // (via toString) and element 1 supplies the value.
                if(propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length && propertyDescriptorAttributes[i] != null) {
                    pds[i].setValue(propertyDescriptorAttributes[i][0].toString(), propertyDescriptorAttributes[i][1]);
                }
            }

            return pds;
        }
        catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch(IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty name is returned unchanged because there is no first character to capitalize.
     */
    static String normalizeName(String s) {
        if(s.length() == 0) {
            return s;
        }
        if(s.indexOf(decodeString(
        "")) != -1) {
            s = s.substring(0, s.indexOf(""));
        }
        // Capitalizing the first letter turns a property name like "value" into "Value", ready to
        // be appended to an accessor prefix.
        char chars[] = s.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the constructor can
     * resolve the class inline without a try block.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class beanClassCache;

    // XOR-decodes an obfuscated string literal with a five-step rolling key.
    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        int j = 0;
        while(j < chars.length) {
            int key;
            // The key depends only on the position modulo 5, so position 7 uses the same key as
            // position 2. XOR with the same key also reverses itself, and the length never
            // changes.
            switch(j % 5) {
            case 0:
                key = 0x1d;
                break;

            case 1:
                key = 0x1b;
                break;

            case 2:
                key = 0x13;
                break;

            case 3:
                key = 0x7b;
                break;

            default:
                key = 0x6a;
                break;
            }
            chars[j] ^= key;
            j++;
        }
        return new String(chars);
    }
}
