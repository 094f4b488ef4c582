/*
 * Supplies designer metadata for the ticker bean: the constructor fills the bean class, one named
 * attribute and one property descriptor from decoded strings, and getIcon builds an icon path from
 * decoded pieces. decodeText XORs characters with a five-position repeating key.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class TickerBeanInfo extends DesignerBeanInfo {
   static Class beanClassCache;

   public TickerBeanInfo() {
      // The class is looked up once and cached in a static field shared by all instances; a lookup
      // failure becomes NoClassDefFoundError.
      super.beanClass = beanClassCache == null?(beanClassCache = lookupClass(decodeText("")) ):beanClassCache;
      super.namedAttributes = new Object[][]{{decodeText(""), Boolean.FALSE}};
      super.propertyDescriptors = new String[][]{{decodeText(""), "", "", "", null, decodeText(""), decodeText("")}};
   }

   /**
    * Kinds 1 to 4 each add their own middle piece; any other kind gets only the base and the
    * ending.
    */
   public java.awt.Image getIcon(int iconKind) {
      String iconFile = decodeText("");
      switch(iconKind) {
      case 1:
         iconFile = iconFile + decodeText("");
         break;
      case 2:
         iconFile = iconFile + decodeText("");
         break;
      case 3:
         iconFile = iconFile + decodeText("");
         break;
      case 4:
         iconFile = iconFile + decodeText("");
      }

      iconFile = iconFile + decodeText("");
      return this.loadImage(iconFile);
   }

   static Class lookupClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Each character is XORed with the key character for pos % 5, so applying it twice gives back
    * the input.
    */
   private static String decodeText(String text) {
      char[] charText = text.toCharArray();
      int pos = 0;

      for (int len = charText.length; pos < len; ++pos) {
         charText[pos] = (char)(charText[pos] ^ (pos % 5 == 0 ? 'N' : pos % 5 == 1 ? '[' : pos % 5 == 2 ? 'X' : pos % 5 == 3 ? 'y' : 'p'));
      }

      return new String(charText);
   }
}
