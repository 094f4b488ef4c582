/*
 * Supplies design-time bean metadata for one designer component. The constructor fills the
 * inherited bean class and named-attribute table, and getIcon builds a resource name that it hands
 * to the inherited loadImage. Every string literal passes through decryptString before use.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.awt.Image;

public class SpacerBeanInfo extends DesignerBeanInfo
{
  /**
   * Filled on first construction and reused afterwards, so class$ runs only while this is still
   * null.
   */
  static Class cachedClass;

  public SpacerBeanInfo()
  {
    ((DesignerBeanInfo)this).beanClass = (cachedClass == null ? (cachedClass = class$(decryptString(""))) : cachedClass);
    ((DesignerBeanInfo)this).namedAttributes = new Object[][] { { decryptString(""), Boolean.FALSE } };
  }

  /**
   * Starts from a base name and appends a suffix chosen by iconKind for kinds 1 to 4. Every kind
   * then gets a common ending, so any other kind yields just base plus ending.
   */
  public Image getIcon(int iconKind) {
    String sName = decryptString("");
    switch (iconKind) {
    case 2:
      sName = String.valueOf(String.valueOf(sName)).concat(decryptString(""));
      break;
    case 1:
      sName = String.valueOf(String.valueOf(sName)).concat(decryptString(""));
      break;
    case 3:
      sName = String.valueOf(String.valueOf(sName)).concat(decryptString(""));
      break;
    case 4:
      sName = String.valueOf(String.valueOf(sName)).concat(decryptString(""));
    }

    sName = String.valueOf(String.valueOf(sName)).concat(decryptString(""));
    return loadImage(sName);
  }

   /**
    * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the constructor
    * need not declare a checked exception.
    */
   static Class class$(String className) {
    try { return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static String decryptString(String ens)
  {
    char[] chs = ens.toCharArray();
    int i = 0;
    while (i < chs.length) {
      int key;
      // Each char is XORed with one of five keys picked by index modulo 5, so index 7 uses the
      // case 2 key. The output has the input's length, and applying the method twice returns the
      // input.
      switch (i % 5) {
      case 0:
        key = 44;
        break;
      case 1:
        key = 115;
        break;
      case 2:
        key = 100;
        break;
      case 3:
        key = 4;
        break;
      default:
        key = 30;
      }
      chs[i] = (char)(chs[i] ^ key);
      i++;
    }
    return new String(chs);
  }
}
