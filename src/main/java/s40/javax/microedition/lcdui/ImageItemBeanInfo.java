/*
 * Describes the image item class to a visual designer. The constructor caches the bean class and
 * fills three tables inherited from DesignerBeanInfo, and getPropertyDescriptors turns each
 * property row into a PropertyDescriptor. Row columns are: 0 name, 1 short description, 2 and 3
 * read and write method names, 4 editor class, 5 expert flag, 6 hidden flag, 7 type name. The
 * attribute table matches rows by index.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class ImageItemBeanInfo extends DesignerBeanInfo
{
  static Class imageItemClass;
  
  public ImageItemBeanInfo() {
    super.beanClass = imageItemClass != null ? imageItemClass : (imageItemClass = classForName(decodeString("")));
    // A single named attribute, paired with Boolean.FALSE.
    super.namedAttributes = 
    		new java.lang.Object[][] { 
    			{ decodeString(""), java.lang.Boolean.FALSE} };

    // The first and third rows have eight columns including a type, so they take the method lookup
    // path; the second has seven and uses a name-based constructor.
    super.propertyDescriptors =	new java.lang.String[][] {
			{ decodeString(""), "", "", "", null, decodeString(""), decodeString(""), decodeString("")},
			{ decodeString(""), "", "", "", null, decodeString(""), decodeString("")},
			{ decodeString(""), "", "", "", decodeString(""), decodeString(""), decodeString(""), decodeString("")} };

    // Only the first row gets an attribute: a key and an array of three string, Integer, string
    // groups numbered 0 to 2. The nulls leave rows two and three without one.
    super.propertyDescriptorAttributes = new java.lang.Object[][] {
    		{ decodeString(""), new java.lang.Object[] {decodeString(""), new Integer(0), decodeString(""), decodeString(""), new Integer(1), decodeString(""), decodeString(""), new Integer(2), decodeString("")} }, null, null 	};
    
  }

  public java.awt.Image getIcon(int iconKind) {
    String imageName = decodeString("");
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
          imageName += decodeString("");
	  break;
      case BeanInfo.ICON_COLOR_32x32:
          imageName += decodeString("");
	  break;
      case BeanInfo.ICON_MONO_16x16:
          imageName += decodeString("");
	  break;
      case BeanInfo.ICON_MONO_32x32:
          imageName += decodeString("");
	  break;
	}
    return loadImage(imageName + decodeString(""));
  }
  

  /**
   * Returns null when the table is null, or when an editor class cannot be loaded or a descriptor
   * rejects its methods; either exception drops the whole result.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    if (propertyDescriptors == null) return null;
	    // Rows whose getter cannot be found are skipped, leaving a null slot at that index in the
	    // returned array.
	    PropertyDescriptor pds[] = new PropertyDescriptor[propertyDescriptors.length];
	    ClassLoader cl = this.getClass().getClassLoader();
	    Class propertyEditorClass = null;
	    for (int i = 0; i < pds.length; i++) {
	      // Entries with a type at index 7 are built from explicit getter/setter methods
	      if (propertyDescriptors[i].length > 7 && propertyDescriptors[i][7] != null) {
		String propertyName = normalizeName(propertyDescriptors[i][0]);
		Method setter  = null; 
		Method getter = null;
		Class clazz = null;

		try {
		  String propertyType = propertyDescriptors[i][7]; 
		  // A type name containing the first marker is matched by prefix against the primitive
		  // types, falling back to Class.forName. Without it, one prefix maps to String[] and
		  // anything else is loaded by name.
		  if (propertyType.indexOf(decodeString("")) != -1) {
		    if (propertyType.indexOf(decodeString("")) == 0) clazz = Integer.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Short.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Long.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Byte.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Float.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Double.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Character.TYPE;
		    else if (propertyType.indexOf(decodeString("")) == 0) clazz = Boolean.TYPE;
		    else clazz = Class.forName(propertyType);
		  }
		  else if (propertyType.indexOf(decodeString("")) == 0) clazz = (new String[0]).getClass();
		  else clazz = Class.forName(propertyType);
		  // Any failure in type or setter lookup is swallowed, leaving setter null so the property
		  // is read-only; a missing type class never reaches the outer catch.
		  setter = beanClass.getMethod(decodeString("")+propertyName,new Class[] {clazz});
		} catch (Exception e) {
		}
		// Boolean properties try a second getter form first and fall back to the general lookup
		// below.
		if (clazz == Boolean.TYPE) 
		    try {
			getter = beanClass.getMethod(decodeString("")+propertyName, new Class[] {});
		    } catch (Exception e) {
		    }
		if (getter == null) {
		    try {
			getter = beanClass.getMethod(decodeString("")+propertyName, new Class[] {});
		    } catch (Exception e) {
			// Without a getter, the row is reported on standard error and skipped.
			System.err.println(decodeString("")+beanClass.getName()+" "+propertyDescriptors[i][0]+decodeString(""));
			continue;
		    }
		}
		pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], getter, setter);
	      } else {
	        // With both method-name columns empty, the JavaBeans default naming for the bean class
	        // applies; otherwise the given names are looked up.
	        if (propertyDescriptors[i][2] != null && propertyDescriptors[i][2].length() == 0 && propertyDescriptors[i][3] != null && propertyDescriptors[i][3].length() == 0) {
		  pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], beanClass);
		} else {
		  pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], beanClass, 
						    propertyDescriptors[i][2], 
						    propertyDescriptors[i][3]);
		}
	      }
	      if (propertyDescriptors[i][1] != null) pds[i].setShortDescription(propertyDescriptors[i][1]);
	      if (propertyDescriptors[i].length > 4 && propertyDescriptors[i][4] != null) {
	          try {
			  // If neither Class.forName nor this class's loader finds the editor, the exception
			  // reaches the outer catch and the method returns null.
			  propertyEditorClass = Class.forName(propertyDescriptors[i][4]);
		      } catch (ClassNotFoundException cnfe) {
		  		  propertyEditorClass = cl.loadClass(propertyDescriptors[i][4]);
		      }
	          pds[i].setPropertyEditorClass(propertyEditorClass);
		}
	      // The flag is set only when the lower-cased column equals a fixed word; hidden below
	      // uses the same test.
	      if (propertyDescriptors[i].length > 5 && propertyDescriptors[i][5] != null)
		  pds[i].setExpert(propertyDescriptors[i][5].toLowerCase().equals(decodeString("")));
	      if (propertyDescriptors[i].length > 6 && propertyDescriptors[i][6] != null)
		  pds[i].setHidden(propertyDescriptors[i][6].toLowerCase().equals(decodeString("")));
	      // Set custom attributes
	      if (propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length) {
	        if (propertyDescriptorAttributes[i] != null) {
		  pds[i].setValue(propertyDescriptorAttributes[i][0].toString(), propertyDescriptorAttributes[i][1]);
		}
	      }
	      
	    }
	    return pds;
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	} catch (IntrospectionException e) {
	    e.printStackTrace();
	}
	return null;
  }
  
  /**
   * Empty names come back unchanged; otherwise the first character is upper-cased, so "label"
   * becomes "Label", ready to follow a method prefix.
   */
  static String normalizeName(String name) {
    int i = name.length();
    if (i == 0) return name;
    else if (name.indexOf(decodeString("")) != -1) name = name.substring(0,name.indexOf(""));
    char[] ca = name.toCharArray();
    ca[0] = Character.toUpperCase(ca[0]);
    return new String(ca);
  }
  
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException cne) {
      throw new NoClassDefFoundError(cne.getMessage());
    }
  }
  
  // Decodes an obfuscated string by XOR-ing every char with a repeating 5-value key
  private static String decodeString(String str) {
    char chars[] = str.toCharArray();
    int i = 0;
    while (i < chars.length) {
        char cr1 = chars[i];
        int i1;
        switch (i%5) {
          case 0: i1 = 39; break;
	  case 1: i1 = 43; break;
	  case 2: i1 = 47; break;
	  case 3: i1 = 66; break;
	  default: i1 = 40; break;
	}
        chars[i] = (char)(cr1^i1);
        i++;
    }
    return new String(chars);
  }
}
