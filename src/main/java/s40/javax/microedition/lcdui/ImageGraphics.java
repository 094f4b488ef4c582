/*
 * Provides a Graphics that renders into an Image. The constructor wraps the image's underlying
 * graphics and records the image as the destination. Each drawing and state method is overridden
 * to run the inherited call while holding this object's monitor. Because state setters and draws
 * share that one lock, calls from several threads on one instance run one at a time, and a draw
 * never interleaves with a color, clip or translation change. drawRegion also refuses to read from
 * its own destination.
 */
package s40.javax.microedition.lcdui;

class ImageGraphics extends Graphics
{
  /**
   * A null img fails here with NullPointerException before destination is set; destination is the
   * inherited field that drawRegion compares against.
   */
  ImageGraphics(Image img) {
    super(img.getImpl().getGraphics());
    destination = img;
  }
  
  public void translate(int x, int y) {
    synchronized (this) {
      super.translate(x, y);
    }
  }
  
  public void setColor(int red, int green, int blue) { 
    synchronized (this) {
      super.setColor(red, green, blue);
    }
  }
  
  public void setColor(int rgb) {
    synchronized (this) {
      super.setColor(rgb);
    }
  }
  
  public void setGrayScale(int value) {
    synchronized (this) {
      super.setGrayScale(value);
    }
  }
  
  /**
   * Clip reads take the lock too, so they see the clip as left by a completed setClip or clipRect.
   */
  public int getClipX() {
    synchronized (this) {
      return super.getClipX();
    }
  }
  
  public int getClipY() {
    synchronized (this) {
      return super.getClipY();
    }
  }
  
  /**
   * Per the MIDP Graphics contract, clipRect intersects with the current clip, while setClip below
   * replaces it.
   */
  public void clipRect(int x, int y, int width, int height) {
    synchronized (this) {
      super.clipRect(x, y, width, height);
    }
  }
  
  public void setClip(int x, int y, int width, int height) {
    synchronized (this) {
      super.setClip(x, y, width, height);
    }
  }
  
  public void drawLine(int x1, int y1, int x2, int y2) {
    synchronized (this) {
      super.drawLine(x1, y1, x2, y2);
    }
  }
  
  public void fillRect(int x, int y, int width, int height) {
    synchronized (this) {
      super.fillRect(x, y, width, height);
    }
  }
  
  public void drawRect(int x, int y, int width, int height) {
    synchronized (this) {
      super.drawRect(x, y, width, height);
    }
  }
  
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    synchronized (this) {
      super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
  }
  
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    synchronized (this) {
      super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
  }
  
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    synchronized (this) {
      super.fillArc(x, y, width, height, startAngle, arcAngle);
    }
  }
  
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    synchronized (this) {
      super.drawArc(x, y, width, height, startAngle, arcAngle);
    }
  }
  
  public void drawString(String str, int x, int y, int anchor) {
    synchronized (this) {
      super.drawString(str, x, y, anchor);
    }
  }
  
  public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
    synchronized (this) {
      super.drawSubstring(str, offset, len, x, y, anchor);
    }
  }
  
  public void drawChar(char character, int x, int y, int anchor) {
    synchronized (this) {
      super.drawChar(character, x, y, anchor);
    }
  }
  
  public void drawChars(char[] data, int offset, int length, int x, int y, int anchor){
    synchronized (this) {
      super.drawChars(data, offset, length, x, y, anchor);
    }
  }
  
  public void drawImage(Image img, int x, int y, int anchor) {
    synchronized (this) {
      super.drawImage(img, x, y, anchor);
    }
  }
  
  public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
    // Compared by reference before locking, so drawing a region of the destination onto itself
    // throws IllegalArgumentException and draws nothing.
    if (destination == src)
      throw new IllegalArgumentException();
    synchronized (this) {
      super.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
  }
  
  /**
   * Source and target are both the destination image; the lock keeps other calls on this instance
   * out while pixels move.
   */
  public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
    synchronized (this) {
      super.copyArea(x_src, y_src, width, height, x_dest, y_dest, anchor);
    }
  }
  
  /**
   * offset and scanlength index into rgbData row by row; for example, offset 0 and scanlength 10
   * start row 2 at index 20.
   */
  public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
    synchronized (this) {
      super.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }
  }
  
  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    synchronized (this) {
      super.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
  }
}
