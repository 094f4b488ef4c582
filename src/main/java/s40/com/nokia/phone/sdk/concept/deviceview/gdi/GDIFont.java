package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import s40.com.nokia.phone.sdk.concept.util.font.DeviceFont;

public class GDIFont {
  private static GDIFont instance;
  private int face;
  private int style;
  private int size;
  private DeviceFont deviceFont;

  GDIFont(DeviceFont paramDeviceFont) {
    this.deviceFont = paramDeviceFont;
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

  public GDIFont(int paramInt1, int paramInt2, int paramInt3) {
    this.face = paramInt1;
    this.style = paramInt2;
    this.size = paramInt3;

    this.deviceFont = Font.getStyledDeviceFont(this.face, this.style, this.size);
  }

  public GDIFont(String paramString) {
    this.deviceFont = Font.getNamedDeviceFont(paramString);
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

  public int charWidth(char paramChar)
  {
    char[] arrayOfChar = new char[] { paramChar };
    return measureChars(arrayOfChar, 0, 1);
  }

  public int measureChars(char[] paramArrayOfChar, int paramInt1, int paramInt2) throws ArrayIndexOutOfBoundsException, NullPointerException
  {
    return this.deviceFont.charsWidth(paramArrayOfChar, paramInt1, paramInt2);
  }

  public int stringWidth(String paramString)
    throws NullPointerException
  {
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    return measureChars(arrayOfChar, 0, i);
  }

  public int measureString(String paramString, int paramInt1, int paramInt2) throws NullPointerException, StringIndexOutOfBoundsException
  {
    return measureChars(paramString.toCharArray(), paramInt1, paramInt2);
  }

  // XORs each character with a five-entry key cycling by position
  private static String scramble(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    int j = 0;
    int k = i == 1 ? 0 : 1;
    while (true) {
      if (k != 0) {
        if (j >= i) {
          return new String(arrayOfChar);
        }
        k = 0;
        continue;
      }
      int index = j;
      while (true) {
        int m;
        switch (j % 5) {
        case 0:
          m = 5;
          break;
        case 1:
          m = 80;
          break;
        case 2:
          m = 45;
          break;
        case 3:
          m = 27;
          break;
        default:
          m = 38;
        }

        arrayOfChar[index] = (char)(arrayOfChar[index] ^ m);

        j++;
        if (i != 0) {
          k = 1;
          break;
        }
        index = i;
      }
    }
  }
}
