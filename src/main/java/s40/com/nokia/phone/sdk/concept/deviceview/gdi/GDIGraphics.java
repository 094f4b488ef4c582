/*
 * Draws shapes, text and images onto a Graphics2D while keeping its own color, font, stroke style,
 * clip and bounds. Each drawing method first pushes this object's clip into the Graphics2D, and
 * most also push color and, for outlines, stroke, so the Graphics2D reflects this object's state
 * at each call. The clip is kept as its intersection with the bounds whenever setClip, setBounds
 * or clipTo changes it. Text and image positions are worked out from anchor bits, and a non-zero
 * WindowManager.flowFlag switches these methods to different anchor handling.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;

public class GDIGraphics
{
  /**
   * Anchors combine a horizontal bit (HCENTER 1, LEFT 4, RIGHT 8) with a vertical bit (VCENTER 2,
   * TOP 16, BOTTOM 32, BASELINE 64); LEFT_ALT has the same value as LEFT.
   */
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
  /**
   * Both strokes are static, so all instances share them and each construction replaces them.
   */
  private static BasicStroke dashedStroke;
  private static BasicStroke solidStroke;

  public GDIGraphics(Graphics2D graphics, int x, int y, int width, int height)
  {
    solidStroke = new BasicStroke();
    // The dashed stroke copies the solid stroke's width, caps, join and miter limit and adds a
    // dash array of 2, giving dashes and gaps two units long.
    dashedStroke = new BasicStroke(solidStroke.getLineWidth(), solidStroke.getEndCap(), solidStroke.getLineJoin(), solidStroke.getMiterLimit(), new float[] { 2.0F }, 0.0F);

    this.graphics2D = graphics;
    this.boundsRect = new Rectangle(x, y, width, height);
    this.clipRect = new Rectangle(x, y, width, height);

    this.color = Color.black;
    // A new object starts with black, the shared default font from GDIFont.getInstance, and
    // strokeStyle 0, which is solid.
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
    Color currentColor = this.color;
    // Packs the color as 0xAARRGGBB; opaque pure red gives 0xFF << 24 | 0xFF << 16 = 0xFFFF0000,
    // which is negative as an int.
    return currentColor.getAlpha() << 24 | currentColor.getRed() << 16 | currentColor.getGreen() << 8 | currentColor.getBlue();
  }

  public void setColor(int color) {
    // With hasalpha true the top byte becomes alpha, so 0x00FF0000 is fully transparent red; an
    // opaque color needs 0xFF in the top byte.
    this.color = new Color(color, true);
  }

  public void setStrokeStyle(int style) {
    this.strokeStyle = style;
  }

  public int getStrokeStyle() {
    return this.strokeStyle;
  }

  public void setFont(GDIFont font) {
    this.font = font;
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

  /**
   * The request is clamped to the bounds: with bounds (0,0,100,100), setClip(-10,50,40,80) leaves
   * a clip of (0,50,30,50), and a request wholly outside the bounds leaves an empty clip.
   */
  public synchronized void setClip(int x, int y, int width, int height) {
    this.clipRect.x = x;
    this.clipRect.y = y;
    this.clipRect.width = width;
    this.clipRect.height = height;
    this.clipRect = this.boundsRect.intersection(this.clipRect);
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    // Outline methods set the stroke from strokeStyle on every call; fill methods skip it because
    // fills do not use a stroke.
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawLine(x1, y1, x2, y2);
  }

  public void fillRect(int x, int y, int width, int height) {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillRect(x, y, width, height);
  }

  public void drawRect(int x, int y, int width, int height)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawRect(x, y, width, height);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.setStroke(getStroke());
    this.graphics2D.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawString(String text, int x, int y, int anchor)
  {
    char[] chars = text.toCharArray();
    drawChars(chars, 0, chars.length, x, y, anchor);
  }

  public void drawStringRegion(String text, int offset, int length, int x, int y, int anchor)
  {
    drawChars(text.toCharArray(), offset, length, x, y, anchor);
  }

  public void drawChar(char character, int x, int y, int anchor)
  {
    char[] chars = new char[] { character };
    drawChars(chars, 0, chars.length, x, y, anchor);
  }

  public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);

    // The returned point is the left end of the text's baseline, and the underline below is drawn
    // along that same y.
    int[] position = computeDrawPosition(this.font, chars, offset, length, x, y, anchor);

    this.font.getDeviceFont().drawChars(this.graphics2D, chars, offset, length, position[0], position[1]);

    // underline
    if ((flag != 0) || (this.font.getStyle() & 0x4) > 0)
    {
      // Without a flow flag, a style of -1 draws no underline even though it has bit 0x4 set.
      if ((flag != 0) || (this.font.getStyle() != -1))
      {
        // The underline spans the measured width of the drawn characters and uses whatever stroke
        // the Graphics2D holds, since drawChars does not set one.
        this.graphics2D.drawLine(position[0], position[1], position[0] + this.font.getDeviceFont().charsWidth(chars, offset, length), position[1]);
      }
    }
  }

  public void drawImage(GDIImage image, int x, int y, int anchor) {
    drawAwtImage(image.getImage(), x, y, anchor);
  }

  public void drawAwtImage(Image image, int x, int y, int anchor)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());

    // a non-zero flow flag takes the raw anchor bits as the position
    if (flag != 0) {
      x = anchor & 0xD;
    } else {
      // Mask 0xD keeps the HCENTER, LEFT and RIGHT bits, and only a lone HCENTER or lone RIGHT
      // shifts x; LEFT, no bit or mixed bits such as 9 leave x as given. A 50-pixel-wide image at
      // HCENTER|TOP (17) gives 17 & 0xD = 1, so x moves left by 25.
      switch (anchor & 0xD) {
      case 1:
        x -= (image.getWidth(null) >> 1);
        break;
      case 8:
        x -= image.getWidth(null);
      }
    }

    if (flag != 0) {
      y = anchor & 0x32;
    } else {
      // Mask 0x32 keeps VCENTER, TOP and BOTTOM; BASELINE is outside the mask, so a BASELINE
      // anchor leaves y as given, like TOP.
      switch (anchor & 0x32)
      {
      case 2:
        y -= (image.getHeight(null) >> 1);
        break;
      case 32:
        y -= image.getHeight(null);
      }
    }

    this.graphics2D.drawImage(image, x, y, null);
  }

  public static void sync(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
  }

  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    this.graphics2D.setClip(getClip());
    this.graphics2D.setColor(this.color);
    this.graphics2D.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
  }

  public void copyArea(int srcX, int srcY, int width, int height, int destX, int destY, int anchor)
  {
    int flag = WindowManager.flowFlag;

    this.graphics2D.setClip(getClip());

    // a non-zero flow flag takes the raw anchor bits as the offset
    if (flag != 0) {
      destX = anchor & 0xD;
    } else {
      // Same horizontal rule as drawAwtImage, using the copied width: width 40 at HCENTER moves
      // destX left by 20.
      switch (anchor & 0xD) {
      case 1:
        destX -= (width >> 1);
        break;
      case 8:
        destX -= width;
      }
    }

    if (flag != 0) {
      destY = anchor & 0x32;
    } else {
      switch (anchor & 0x32)
      {
      case 2:
        destY -= (height >> 1);
        break;
      case 32:
        destY -= height;
      }
    }

    // Graphics2D.copyArea takes a displacement rather than a destination; copying from (10,10) to
    // a resolved (30,5) passes dx 20 and dy -5.
    this.graphics2D.copyArea(srcX, srcY, width, height, destX - srcX, destY - srcY);
  }

  public void drawImageRegion(GDIImage image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor)
  {
    this.graphics2D.setClip(getClip());
  }

  public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
  {
    this.graphics2D.setClip(getClip());
  }

  public int convertCoordinate(int coordinate)
  {
    return coordinate;
  }

  /**
   * Returns the clip field itself, which every draw call passes to Graphics2D.setClip.
   */
  synchronized Rectangle getClip()
  {
    return this.clipRect;
  }

  /**
   * The current clip is intersected again with the new bounds, so it can shrink with the bounds
   * but does not grow back when the bounds later widen.
   */
  synchronized void setBounds(int x, int y, int width, int height) {
    this.boundsRect.x = x;
    this.boundsRect.y = y;
    this.boundsRect.width = width;
    this.boundsRect.height = height;
    this.clipRect = this.boundsRect.intersection(this.clipRect);
  }

  /**
   * Unlike setClip, this discards the previous clip and uses rect clamped to the bounds.
   */
  synchronized void clipTo(Rectangle rect) {
    this.clipRect = this.boundsRect.intersection(rect);
  }

  private Stroke getStroke()
  {
    // Only STROKE_DASHED (1) picks the dashed stroke; any other value draws solid.
    if (this.strokeStyle == 1) return dashedStroke;
    return solidStroke;
  }

  /**
   * Static and synchronized, so position computations from all instances run one at a time on the
   * class lock.
   */
  private static synchronized int[] computeDrawPosition(GDIFont font, char[] chars, int offset, int length, int x, int y, int anchor)
  {
    int flag = WindowManager.flowFlag;

    int drawX = x;
    int drawY = y;
    int anchorMatched = 0;

    // a non-zero flow flag only applies the descent shift and sizes the result array by the match
    if (flag != 0) {
      if ((anchor & 0x1) == 1) {
        anchorMatched = 1;
        drawY -= font.getDeviceFont().getDescent();
      }
      int[] position = new int[anchorMatched];
      position[0] = drawX;
      position[1] = drawY;
      return position;
    }

    // Horizontal bits are tested in the order HCENTER, RIGHT, LEFT, so HCENTER|RIGHT centers.
    // HCENTER moves x left by half the text width and RIGHT by the full width.
    if ((anchor & 0x1) == 1) {
      anchorMatched = 1;
      drawX -= (font.getDeviceFont().charsWidth(chars, offset, length) >> 1);
    } else if ((anchor & 0x8) == 8) {
      anchorMatched = 1;
      drawX -= font.getDeviceFont().charsWidth(chars, offset, length);
    } else if ((anchor & 0x4) == 4) {
      anchorMatched = 1;
    }

    // TOP moves y down by the ascent and BOTTOM up by the descent, so either edge becomes the
    // baseline: ascent 12 with TOP at y 5 gives 17. A BASELINE bit leaves y as given but does not
    // count as a match by itself.
    if ((anchor & 0x10) == 16) {
      anchorMatched = 1;
      drawY += font.getDeviceFont().getAscent();
    } else if ((anchor & 0x20) == 32) {
      anchorMatched = 1;
      drawY -= font.getDeviceFont().getDescent();
    }

    // no known anchor bit: fall back to top alignment
    if (anchorMatched == 0) {
      // Anchor 16 always matches TOP, so the recursion stops after one level; no horizontal bit
      // had matched, so x stays unchanged.
      return computeDrawPosition(font, chars, offset, length, x, y, 16);
    }

    int[] position = { drawX, drawY };
    return position;
  }
}
