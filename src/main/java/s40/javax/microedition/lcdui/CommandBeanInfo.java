/*
 * Describes one bean class to a design tool. The constructor resolves the bean class once, then
 * fills inherited tables with a named attribute, four property rows and a parallel attribute
 * table. getPropertyDescriptors converts every row into a java.beans PropertyDescriptor, resolving
 * type, setter and getter by reflection, and attaches optional editor, description, flags and
 * attribute values. getIcon composes an image name for the requested icon kind and passes it to
 * the inherited loadImage; all strings go through decodeString first.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class CommandBeanInfo extends DesignerBeanInfo {
    /**
     * Static so all instances share one resolved Class; only the first constructor call pays for
     * Class.forName.
     */
    static Class beanClassCache;

    public CommandBeanInfo() {
        // A missing bean class surfaces as NoClassDefFoundError from classForName, so no instance
        // exists with a null beanClass.
        beanClass = beanClassCache==null ? beanClassCache=classForName(decodeString("")) : beanClassCache;
        namedAttributes = new Object[][] { { decodeString(""), Boolean.FALSE } };

        // Each row holds name, short description, read and write method names, editor class,
        // expert flag, hidden flag and type name at indexes 0 to 7. All four rows have all eight
        // entries with a non-null type, so each one takes the reflective branch of
        // getPropertyDescriptors; the empty method-name slots are read only on the other branch.
        propertyDescriptors = new String[][] { { decodeString(""), "", "", "", null, decodeString(""), decodeString(""), decodeString("") }, { decodeString(""), "", "", "", null, decodeString(""), decodeString(""), decodeString("") }, { decodeString(""), "", "", "", null, decodeString(""), decodeString(""), decodeString("") }, { decodeString(""), "", "", "", null, decodeString(""), decodeString(""), decodeString("") }};
        // Indexes 0, 1 and 3 are null and get no attribute; index 2 carries a key and eight
        // string, Integer, string triples numbered 1 to 8, stored through setValue on the third
        // descriptor.
        propertyDescriptorAttributes = new Object[][] { null, null, { decodeString(""), new Object[] { decodeString(""), new Integer( 1 ), decodeString(""), decodeString(""), new Integer( 2 ), decodeString(""), decodeString(""), new Integer( 3 ), decodeString(""), decodeString(""), new Integer( 4 ), decodeString(""), decodeString(""), new Integer( 5 ), decodeString(""), decodeString(""), new Integer( 6 ), decodeString(""), decodeString(""), new Integer( 7 ), decodeString(""), decodeString(""), new Integer( 8 ), decodeString("") }}, null}
        ;
    }

    /**
     * Kinds 1 to 4 are the java.beans.BeanInfo icon constants and each appends its own suffix;
     * other values leave the prefix unchanged before the common ending is added.
     */
    public java.awt.Image getIcon(int iconKind) {
        String iconPrefix=decodeString("");
        switch(iconKind) {
            case 1:
                iconPrefix += decodeString("");
                break;
            case 2:
                iconPrefix += decodeString("");
                break;
            case 3:
                iconPrefix += decodeString("");
                break;
            case 4:
                iconPrefix += decodeString("");
                break;
        }
        return loadImage(iconPrefix+decodeString(""));
    }

    /**
     * Returns an array the same length as propertyDescriptors, built in row order, or null when
     * the table is absent or a class or introspection error occurs. Failures confined to one row,
     * such as a missing getter, leave that slot null instead of aborting.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propertyDescriptors==null)
            return null;
        // Second chance for loading editor classes after Class.forName.
        final ClassLoader bigBrother=this.getClass().getClassLoader();
        try {
            final PropertyDescriptor[] pd=new PropertyDescriptor[propertyDescriptors.length];
            for (int i=0; i<pd.length; i++) {
                // Rows with a type name at index 7 are resolved by hand; shorter rows or a null
                // type fall to name-based introspection.
                if (propertyDescriptors[i].length>7 && propertyDescriptors[i][7] != null) {
                    final String capitalizedName=normalizeName(propertyDescriptors[i][0]);
                    Method readMethod=null;
                    Method writeMethod=null;
                    Class propertyType=null;
                    try {
                        final String typeName=propertyDescriptors[i][7];
                        // With the decoded marker present, the type string is matched by prefix
                        // against the primitive wrappers' TYPE values in fixed order, so the first
                        // matching prefix wins; unmatched names are loaded as classes.
                        if (typeName.indexOf(decodeString(""))!=-1) {
                            if (typeName.indexOf(decodeString(""))==0)            propertyType=Integer.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Short.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Long.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Byte.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Float.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Double.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Character.TYPE;
                            else if (typeName.indexOf(decodeString(""))==0)            propertyType=Boolean.TYPE;
                            else propertyType = Class.forName(typeName) ;
                        } else {
                            // Otherwise a name with the other decoded prefix becomes String[] and
                            // the rest are loaded by name.
                            if (typeName.indexOf(decodeString(""))==0)
                                propertyType=(new String[0]).getClass();
                            else propertyType = Class.forName(typeName) ;
                        }
                        // Looks up a one-argument setter named from a decoded prefix plus the
                        // capitalised name; the catch below silences both this and type
                        // resolution, so an unknown type or missing setter just yields a null
                        // writeMethod.
                        writeMethod=beanClass.getMethod(decodeString("")+capitalizedName,new Class[] { propertyType });
                    } catch(Exception ex){}

                    // A boolean property first tries a separate getter prefix; when that fails the
                    // general getter lookup still runs.
                    if (propertyType==Boolean.TYPE) {
                        try { readMethod=beanClass.getMethod(decodeString("")+capitalizedName,new Class[0]); } catch(Exception ex) {}
                    }
                    if (readMethod==null)
						try {
                            readMethod=beanClass.getMethod(decodeString("")+capitalizedName,new Class[0]);
                        } catch(Exception ex) {
                            // The missing getter is logged with the bean class and property name,
                            // and continue leaves pd[i] null.
                            System.err.println(decodeString("")+beanClass.getName()+" "+propertyDescriptors[i][0]+decodeString(""));
                            continue;
                        }
                    // Read and write methods are supplied directly, bypassing java.beans naming
                    // rules.
                    pd[i]=new PropertyDescriptor(propertyDescriptors[i][0],readMethod,writeMethod);
                } else {
                    // Both method-name slots empty means default accessor naming; any other value
                    // names the accessors explicitly.
                    if ( 
					propertyDescriptors[i][2]!=null && propertyDescriptors[i][2].length()==0 &&
					propertyDescriptors[i][3]!=null && propertyDescriptors[i][3].length()==0) { 
					    pd[i]=new PropertyDescriptor(propertyDescriptors[i][0],beanClass);
					}
                    else	{
                        pd[i]=new PropertyDescriptor(propertyDescriptors[i][0],beanClass,propertyDescriptors[i][2],propertyDescriptors[i][3]);
				    }
                }

                if ( propertyDescriptors[i][1]!=null)
                    pd[i].setShortDescription(propertyDescriptors[i][1]);
                // Optional editor: index 4 is read only when the row is long enough and non-null.
                if ( propertyDescriptors[i].length>4 && propertyDescriptors[i][4]!=null) {
                    Class peClass=null;
                    // A second ClassNotFoundException from the own loader is not caught here and
                    // makes the method return null.
                    try { peClass=Class.forName(propertyDescriptors[i][4]); } catch(ClassNotFoundException e) { peClass=bigBrother.loadClass(propertyDescriptors[i][4]);}
                    pd[i].setPropertyEditorClass(peClass);
                }
                // Expert and hidden become true only when the lower-cased flag string equals a
                // decoded literal.
                if ( propertyDescriptors[i].length>5 && propertyDescriptors[i][5]!=null)
                    pd[i].setExpert(propertyDescriptors[i][5].toLowerCase().equals(decodeString("")));
                if ( propertyDescriptors[i].length>6 && propertyDescriptors[i][6]!=null)
                    pd[i].setHidden(propertyDescriptors[i][6].toLowerCase().equals(decodeString("")));

				// The attribute table may be shorter than the rows or hold null; only a present
				// entry is attached.
				if ( propertyDescriptorAttributes!=null && i<propertyDescriptorAttributes.length)
                    if (propertyDescriptorAttributes[i]!=null)
    					pd[i].setValue(propertyDescriptorAttributes[i][0].toString(),propertyDescriptorAttributes[i][1]);
            }
            return pd;
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch(IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Strips everything from the first decoded marker and upper-cases the first letter, giving the
     * accessor suffix; for a name label with no marker the result is Label, and an empty name
     * comes back unchanged.
     */
    static String normalizeName(String name) {
        if (name.length()==0)   return name;
        if (name.indexOf(decodeString(""))!=-1)
            name = name.substring(0,name.indexOf(decodeString("")));
        final char[] map=name.toCharArray();
        map[0]= Character.toUpperCase(map[0]);
        return new String(map);
    }

    /**
     * Wraps Class.forName so a missing class becomes an unchecked error usable from the
     * constructor.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Decodes an obfuscated string constant with a repeating five-value XOR key. */
    private static String decodeString(final String s) {
        // The key cycles through five values by index mod 5, each character XORed with its key; at
        // index 7, 7 % 5 = 2 gives key 93. Length is kept, and the same routine reverses itself.
        final char[] cc = s.toCharArray();
        int index = 0;
        while (index < cc.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 66;
                    break;
            }
            cc[index] = (char) (cc[index] ^ key);
            index++;
        }
        return new String(cc);
    }
}
