/*
 * Describes a designer component's properties through the java.beans API. The constructor fills
 * the inherited tables: bean class, named attributes, string rows describing properties, and
 * per-row attribute pairs. getPropertyDescriptors turns each row into a PropertyDescriptor by
 * reflecting on the bean class. In a row, column 0 is the name, 1 the short description, 2 and 3
 * accessor method names, 4 an editor class name, 5 and 6 expert and hidden flags, and 7 a type
 * name. Every literal passes through decryptString first.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class StringItemBeanInfo extends DesignerBeanInfo
{
  static Class cachedClass;

  public StringItemBeanInfo()
  {
    ((DesignerBeanInfo)this).beanClass = (cachedClass == null ? (cachedClass = class$(decryptString(""))) : cachedClass);
    ((DesignerBeanInfo)this).namedAttributes = new Object[][] { { decryptString(""), Boolean.FALSE } };
    ((DesignerBeanInfo)this).propertyDescriptors = new String[][] { { decryptString(""), "", "", "", null, decryptString(""), decryptString(""), decryptString("") }, { decryptString(""), "", "", "",
      decryptString(""), decryptString(""), decryptString(""), decryptString("") }, { decryptString(""), "", "", "", null, decryptString(""), decryptString("") } };
    ((DesignerBeanInfo)this).propertyDescriptorAttributes = new Object[][] { { decryptString(""), new Object[] { decryptString(""), new Integer(0), decryptString(""), decryptString(""), new Integer(1), decryptString(""), decryptString(""), new Integer(2), decryptString("") } }, null, null };
  }

  public Image getIcon(int iconKind) {
    String iconName = decryptString("");
    switch (iconKind) {
    case 2:
      iconName = String.valueOf(String.valueOf(iconName)).concat(decryptString(""));
      break;
    case 1:
      iconName = String.valueOf(String.valueOf(iconName)).concat(decryptString(""));
      break;
    case 3:
      iconName = String.valueOf(String.valueOf(iconName)).concat(decryptString(""));
      break;
    case 4:
      iconName = String.valueOf(String.valueOf(iconName)).concat(decryptString(""));
    }

    iconName = String.valueOf(String.valueOf(iconName)).concat(decryptString(""));
    return loadImage(iconName);
  }

  public PropertyDescriptor[] getPropertyDescriptors(){
    if (propertyDescriptors == null)
      return null;
    try
    {
      PropertyDescriptor[] result = new PropertyDescriptor[propertyDescriptors.length];
      ClassLoader loader = getClass().getClassLoader();
      for (int i = 0; i < result.length; i++) {
        // Rows with a non-null type in column 7 resolve their accessors by hand. The type comes
        // from the type name, and the setter is found as a prefix plus the normalized name, taking
        // that type.
        if ((propertyDescriptors[i].length > 7) && (propertyDescriptors[i][7] != null)) {
          String propName = normalizeName(propertyDescriptors[i][0]);

          Method propWriteMethod = null;
          Method propReadMethod = null;
          Class propType = null;
          try
          {
            String paramType = propertyDescriptors[i][7];

            // If the type string contains a marker, it is compared at position 0 against primitive
            // names, which map to their TYPE classes, and any other name is loaded. A second
            // marker at position 0 maps to String[]. Any remaining name is loaded with
            // Class.forName.
            if (paramType.indexOf(decryptString("")) != -1)
            {
            	if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Integer.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Short.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Long.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Byte.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Float.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Double.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Character.TYPE;
              }
              else if (paramType.indexOf(decryptString("")) == 0)
              {
                propType = Boolean.TYPE;
              }
              else
              {
                propType = Class.forName(paramType);
              }
            }
            else if (paramType.indexOf(decryptString("")) == 0)
            {
              propType = new String[0].getClass();
            }
            else {
              propType = Class.forName(paramType);
            }

            // Any failure in this block leaves propWriteMethod null, so the property has no
            // setter; propType may also stay null.
            propWriteMethod = ((DesignerBeanInfo)this).beanClass.getMethod(new StringBuffer().append(decryptString("")).append(propName).toString(), new Class[] { propType });
          }
          catch (Exception ex)
          {
          }

          // For boolean properties one getter prefix is tried first, and if it fails the general
          // prefix below is tried.
          if (propType == Boolean.TYPE) {
            try {
              propReadMethod = ((DesignerBeanInfo)this).beanClass.getMethod(new StringBuffer().append(decryptString("")).append(propName).toString(), null);
            }
            catch (Exception ex)
            {
            }
          }

          if (propReadMethod == null) {
            try {
              propReadMethod = ((DesignerBeanInfo)this).beanClass.getMethod(new StringBuffer().append(decryptString("")).append(propName).toString(), null);
            }
            catch (Exception e) {
              // With no getter found, the row is reported on System.err and skipped, leaving
              // result[i] null in the returned array.
              System.err.println(new StringBuffer().append(decryptString("")).append(((DesignerBeanInfo)this).beanClass.getName()).append(" ").append(propertyDescriptors[i][0]).append(decryptString("")).toString());
              continue;
            }
          }
          result[i] = new PropertyDescriptor(propertyDescriptors[i][0], propReadMethod, propWriteMethod);
        } else if ((propertyDescriptors[i][2] != null) && 
          (propertyDescriptors[i][2].length() == 0) && (propertyDescriptors[i][3] != null) && 
          (propertyDescriptors[i][3].length() == 0))
        {
          // Empty accessor columns let java.beans derive the standard getter and setter names from
          // the property name.
          result[i] = new PropertyDescriptor(propertyDescriptors[i][0], ((DesignerBeanInfo)this).beanClass);
        }
        else {
          // Otherwise columns 2 and 3 name the read and write methods explicitly.
          result[i] = new PropertyDescriptor(propertyDescriptors[i][0], ((DesignerBeanInfo)this).beanClass, propertyDescriptors[i][2], propertyDescriptors[i][3]);
        }
        if (propertyDescriptors[i][1] != null)
          result[i].setShortDescription(propertyDescriptors[i][1]);
        if ((propertyDescriptors[i].length > 4) && 
          (propertyDescriptors[i][4] != null)) {
          Class editorClass = null;
          try
          {
            // The editor class is tried with Class.forName first, then with this class's own
            // loader. If both fail, the ClassNotFoundException aborts the whole method.
            editorClass = Class.forName(propertyDescriptors[i][4]);
          }
          catch (ClassNotFoundException cfnex)
          {
            editorClass = loader.loadClass(propertyDescriptors[i][4]);
          }
          result[i].setPropertyEditorClass(editorClass);
        }
        if ((propertyDescriptors[i].length > 5) && 
          (propertyDescriptors[i][5] != null)) {
          // The flag text is lower-cased before comparison, so the match ignores case; the same
          // applies to the hidden flag below.
          result[i].setExpert(propertyDescriptors[i][5].toLowerCase().equals(decryptString("")));
        }
        if ((propertyDescriptors[i].length > 6) && 
          (propertyDescriptors[i][6] != null)) {
          result[i].setHidden(propertyDescriptors[i][6].toLowerCase().equals(decryptString("")));
        }
        if ((((DesignerBeanInfo)this).propertyDescriptorAttributes != null) && (i < ((DesignerBeanInfo)this).propertyDescriptorAttributes.length) && (((DesignerBeanInfo)this).propertyDescriptorAttributes[i] != null)) {
          // Only the first key/value pair of each attribute row is applied.
          result[i].setValue(((DesignerBeanInfo)this).propertyDescriptorAttributes[i][0].toString(), ((DesignerBeanInfo)this).propertyDescriptorAttributes[i][1]);
        }
      }
      // A ClassNotFoundException or IntrospectionException prints a stack trace and discards all
      // built descriptors, so the method returns null.
      return result; } catch (ClassNotFoundException cfne) {
      cfne.printStackTrace();
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
    }return null;
  }

  /**
   * Cuts the name at a marker and upper-cases its first char so it can follow an accessor prefix.
   * An empty name is returned as is, before any index is read.
   */
  static String normalizeName(String value)
  {
    if (value.length() == 0)
      return value;
    if (value.indexOf(decryptString("")) != -1) {
      value = value.substring(0, value.indexOf(""));
    }
    char[] nameChars = value.toCharArray();
    nameChars[0] = Character.toUpperCase(nameChars[0]);
    return new String(nameChars);
  }

   /**
    * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so the constructor
    * needs no throws clause.
    */
   static Class class$(String className) {
    try { return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static String decryptString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // Each char is XORed with one of five keys chosen by index modulo 5, e.g. index 6 uses the
      // case 1 key. The output keeps the input's length.
      switch (i % 5) {
      case 0:
        key = 42;
        break;
      case 1:
        key = 69;
        break;
      case 2:
        key = 6;
        break;
      case 3:
        key = 111;
        break;
      default:
        key = 114;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}
