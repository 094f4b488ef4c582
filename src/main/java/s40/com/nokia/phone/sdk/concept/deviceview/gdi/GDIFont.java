/*
 * Wraps a DeviceFont and answers metric and width queries by handing them to it. Every width
 * method turns its input into a char array and ends in measureChars, which calls the device font's
 * charsWidth. A font is chosen either from face, style and size or from a name. Only the
 * three-argument constructor records face, style and size, so fonts built by name or through
 * getInstance report zero for them. getInstance creates one shared default font on first use under
 * the class lock, so concurrent first calls still get a single instance.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import s40.com.nokia.phone.sdk.concept.util.font.DeviceFont;

public class GDIFont {
  private static GDIFont instance;
  private int face;
  private int style;
  private int size;
  private DeviceFont deviceFont;

  GDIFont(DeviceFont deviceFont) {
    this.deviceFont = deviceFont;
  }

  DeviceFont getDeviceFont() {
    return this.deviceFont;
  }

  public static synchronized GDIFont getInstance()
  {
    if (instance == null) {
      instance = new GDIFont(scramble(""));
    }

    return instance;
  }

  public GDIFont(int face, int style, int size) {
    this.face = face;
    this.style = style;
    this.size = size;

    this.deviceFont = Font.getStyledDeviceFont(this.face, this.style, this.size);
  }

  public GDIFont(String name) {
    this.deviceFont = Font.getNamedDeviceFont(name);
  }

  public int getStyle() {
    return this.style;
  }

  public int getSize() {
    return this.size;
  }

  public int getFace() {
    return this.face;
  }

  public int getHeight() {
    return this.deviceFont.getHeight();
  }

  public int getBaseline()
  {
    return this.deviceFont.getBaseline();
  }

  /**
   * Wraps the one character in a one-element array so it is measured by the same path as longer
   * text.
   */
  public int charWidth(char ch)
  {
    char[] chars = new char[] { ch };
    return measureChars(chars, 0, 1);
  }

  public int measureChars(char[] chars, int offset, int length) throws ArrayIndexOutOfBoundsException, NullPointerException
  {
    return this.deviceFont.charsWidth(chars, offset, length);
  }

  /**
   * Measures the whole string; a null str throws NullPointerException at toCharArray before any
   * measuring.
   */
  public int stringWidth(String str)
    throws NullPointerException
  {
    char[] chars = str.toCharArray();
    int length = chars.length;
    return measureChars(chars, 0, length);
  }

  /**
   * offset and length count characters of str, so they are checked against the string's length by
   * the device font's charsWidth.
   */
  public int measureString(String str, int offset, int length) throws NullPointerException, StringIndexOutOfBoundsException
  {
    return measureChars(str.toCharArray(), offset, length);
  }

  // XORs each character with a five-entry key cycling by position
  private static String scramble(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int pos = 0;
    // pending switches the loop between checking whether pos has passed the end and changing the
    // character at pos, so each character is changed exactly once.
    int pending = length == 1 ? 0 : 1;
    while (true) {
      if (pending != 0) {
        if (pos >= length) {
          return new String(chars);
        }
        pending = 0;
        continue;
      }
      int index = pos;
      while (true) {
        int key;
        // The key depends only on pos modulo 5; position 7 gives 7 % 5 = 2 and key 45, so the key
        // pattern repeats every five characters.
        switch (pos % 5) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 38;
        }

        chars[index] = (char)(chars[index] ^ key);

        pos++;
        if (length != 0) {
          pending = 1;
          break;
        }
        index = length;
      }
    }
  }
}
