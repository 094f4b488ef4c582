package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;

public class GDIGraphics
{
  public static final int ANCHOR_LEFT = 4;
  public static final int ANCHOR_HCENTER = 1;
  public static final int ANCHOR_VCENTER = 2;
  public static final int ANCHOR_LEFT_ALT = 4;
  public static final int ANCHOR_RIGHT = 8;
  public static final int ANCHOR_TOP = 16;
  public static final int ANCHOR_BOTTOM = 32;
  public static final int ANCHOR_BASELINE = 64;
  private Graphics2D graphics2D;
  private Rectangle clipRect;
  private Rectangle boundsRect;
  private int strokeStyle;
  private GDIFont font;
  private Color color;
  public static final int STROKE_SOLID = 0;
  public static final int STROKE_DASHED = 1;
  private static BasicStroke dashedStroke;
  private static BasicStroke solidStroke;

  public GDIGraphics(Graphics2D paramGraphics2D, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    solidStroke = new BasicStroke();
    dashedStroke = new BasicStroke(solidStroke.getLineWidth(), solidStroke.getEndCap(), solidStroke.getLineJoin(), solidStroke.getMiterLimit(), new float[] { 2.0F }, 0.0F);

    this.graphics2D = paramGraphics2D;
    this.boundsRect = new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4);
    this.clipRect = new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4);

    this.color = Color.black;
    this.font = GDIFont.getInstance();
  }

  public int getFlags()
  {
    return -1;
  }

  public static void reset()
  {
  }

  public int getWidth() {
    return this.boundsRect.width;
  }

  public int getHeight() {
    return this.boundsRect.height;
  }

  public int getColor() {
    Color localColor = this.color;
    return localColor.getAlpha() << 24 | localColor.getRed() << 16 | localColor.getGreen() << 8 | localColor.getBlue();
  }

  public void setColor(int paramInt) {
    this.color = new Color(paramInt, true);
  }

  public void setStrokeStyle(int paramInt) {
    this.strokeStyle = paramInt;
  }

  public int getStrokeStyle() {
    return this.strokeStyle;
  }

  public void setFont(GDIFont paramFont) {
    this.font = paramFont;
  }

  public GDIFont getFont() {
    return this.font;
  }

  public int getClipX() {
    return this.clipRect.x;
  }

  public int getClipY() {
    return this.clipRect.y;
  }

  public int getClipWidth() {
    return this.clipRect.width;
  }

  public int getClipHeight() {
    return this.clipRect.height;
  }

  public synchronized void setClip(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.clipRect.x = paramInt1;
    this.clipRect.y = paramInt2;
    this.clipRect.width = paramInt3;
    this.clipRect.height = paramInt4;
    this.clipRect = this.boundsRect.intersection(this.clipRect);
  }

  public void drawLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawLine(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public void fillRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public void drawRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public void drawRoundRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawRoundRect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void fillRoundRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillRoundRect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void fillArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillArc(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void drawArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawArc(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void drawString(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    char[] arrayOfChar = paramString.toCharArray();
    drawChars(arrayOfChar, 0, arrayOfChar.length, paramInt1, paramInt2, paramInt3);
  }

  public void drawStringRegion(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    drawChars(paramString.toCharArray(), paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);
  }

  public void drawChar(char paramChar, int paramInt1, int paramInt2, int paramInt3)
  {
    char[] arrayOfChar = new char[] { paramChar };
    drawChars(arrayOfChar, 0, arrayOfChar.length, paramInt1, paramInt2, paramInt3);
  }

  public void drawChars(char[] paramArrayOfChar, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);

    int[] arrayOfInt = computeDrawPosition(this.font, paramArrayOfChar, paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);

    this.font.getDeviceFont().drawChars(this.graphics2D, paramArrayOfChar, paramInt1, paramInt2, arrayOfInt[0], arrayOfInt[1]);

    // underline
    if ((flag != 0) || (this.font.getStyle() & 0x4) > 0)
    {
      if ((flag != 0) || (this.font.getStyle() != -1))
      {
        this.graphics2D.drawLine(arrayOfInt[0], arrayOfInt[1], arrayOfInt[0] + this.font.getDeviceFont().charsWidth(paramArrayOfChar, paramInt1, paramInt2), arrayOfInt[1]);
      }
    }
  }

  public void drawImage(GDIImage paramGDIImage, int paramInt1, int paramInt2, int paramInt3) {
    drawAwtImage(paramGDIImage.getImage(), paramInt1, paramInt2, paramInt3);
  }

  public void drawAwtImage(Image paramImage, int paramInt1, int paramInt2, int paramInt3)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());

    // a non-zero flow flag takes the raw anchor bits as the position
    if (flag != 0) {
      paramInt1 = paramInt3 & 0xD;
    } else {
      switch (paramInt3 & 0xD) {
      case 1:
        paramInt1 -= (paramImage.getWidth(null) >> 1);
        break;
      case 8:
        paramInt1 -= paramImage.getWidth(null);
      }
    }

    if (flag != 0) {
      paramInt2 = paramInt3 & 0x32;
    } else {
      switch (paramInt3 & 0x32)
      {
      case 2:
        paramInt2 -= (paramImage.getHeight(null) >> 1);
        break;
      case 32:
        paramInt2 -= paramImage.getHeight(null);
      }
    }

    this.graphics2D.drawImage(paramImage, paramInt1, paramInt2, null);
  }

  public static void sync(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
  }

  public void fillTriangle(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillPolygon(new int[] { paramInt1, paramInt3, paramInt5 }, new int[] { paramInt2, paramInt4, paramInt6 }, 3);
  }

  public void copyArea(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());

    // a non-zero flow flag takes the raw anchor bits as the offset
    if (flag != 0) {
      paramInt5 = paramInt7 & 0xD;
    } else {
      switch (paramInt7 & 0xD) {
      case 1:
        paramInt5 -= (paramInt3 >> 1);
        break;
      case 8:
        paramInt5 -= paramInt3;
      }
    }

    if (flag != 0) {
      paramInt6 = paramInt7 & 0x32;
    } else {
      switch (paramInt7 & 0x32)
      {
      case 2:
        paramInt6 -= (paramInt4 >> 1);
        break;
      case 32:
        paramInt6 -= paramInt4;
      }
    }

    this.graphics2D.copyArea(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void drawImageRegion(GDIImage paramGDIImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    this.graphics2D.setClip(getClip());
  }

  public void drawRGB(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, boolean paramBoolean)
  {
    this.graphics2D.setClip(getClip());
  }

  public int convertCoordinate(int paramInt)
  {
    return paramInt;
  }

  synchronized Rectangle getClip()
  {
    return this.clipRect;
  }

  synchronized void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.boundsRect.x = paramInt1;
    this.boundsRect.y = paramInt2;
    this.boundsRect.width = paramInt3;
    this.boundsRect.height = paramInt4;
    this.clipRect = this.boundsRect.intersection(this.clipRect);
  }

  synchronized void clipTo(Rectangle paramRectangle) {
    this.clipRect = this.boundsRect.intersection(paramRectangle);
  }

  private Stroke getStroke()
  {
    if (this.strokeStyle == 1) return dashedStroke;
    return solidStroke;
  }

  private static synchronized int[] computeDrawPosition(GDIFont paramFont, char[] paramArrayOfChar, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int flag = WindowManager.flowFlag;

    int i = paramInt3;
    int j = paramInt4;
    int k = 0;

    // a non-zero flow flag only applies the descent shift and sizes the result array by the match
    if (flag != 0) {
      if ((paramInt5 & 0x1) == 1) {
        k = 1;
        j -= paramFont.getDeviceFont().getDescent();
      }
      int[] arrayOfInt = new int[k];
      arrayOfInt[0] = i;
      arrayOfInt[1] = j;
      return arrayOfInt;
    }

    if ((paramInt5 & 0x1) == 1) {
      k = 1;
      i -= (paramFont.getDeviceFont().charsWidth(paramArrayOfChar, paramInt1, paramInt2) >> 1);
    } else if ((paramInt5 & 0x8) == 8) {
      k = 1;
      i -= paramFont.getDeviceFont().charsWidth(paramArrayOfChar, paramInt1, paramInt2);
    } else if ((paramInt5 & 0x4) == 4) {
      k = 1;
    }

    if ((paramInt5 & 0x10) == 16) {
      k = 1;
      j += paramFont.getDeviceFont().getAscent();
    } else if ((paramInt5 & 0x20) == 32) {
      k = 1;
      j -= paramFont.getDeviceFont().getDescent();
    }

    // no known anchor bit: fall back to top alignment
    if (k == 0) {
      return computeDrawPosition(paramFont, paramArrayOfChar, paramInt1, paramInt2, paramInt3, paramInt4, 16);
    }

    int[] arrayOfInt = { i, j };
    return arrayOfInt;
  }
}
