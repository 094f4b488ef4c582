/*
 * Supplies design-time bean information for the image class. The constructor resolves the bean
 * class once and caches it in a static field. getIcon builds a resource name from a base, a suffix
 * picked by icon kind and a trailing part, each passed through decodeString.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.BeanInfo;

public class ImageBeanInfo extends DesignerBeanInfo
{
  static Class imageBeanClass;
  
  public ImageBeanInfo() {
    // The class lookup runs only while the static cache is null; later instances reuse the cached
    // class.
    super.beanClass = imageBeanClass != null ? imageBeanClass : (imageBeanClass = classForName(decodeString("")));
  }

  public java.awt.Image getIcon(int iconKind) {
    String imageName = decodeString("");
    // An icon kind outside the four constants adds no suffix.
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
  
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException cne) {
      // Rewraps the checked exception as an error with the same message, so callers need no throws
      // clause.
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
        // The key is picked by position modulo 5, so indexes 0, 5 and 10 share one value; XOR
        // undoes itself, so decoding twice returns the input.
        switch (i%5) {
          case 0: i1 = 109; break;
	  case 1: i1 = 120; break;
	  case 2: i1 = 30; break;
	  case 3: i1 = 112; break;
	  default: i1 = 74; break;
	}
        chars[i] = (char)(cr1^i1);
        i++;
    }
    return new String(chars);
  }
}
