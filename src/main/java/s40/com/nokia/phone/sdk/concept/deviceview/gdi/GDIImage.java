/*
 * Holds one AWT image so drawing code can reach it through getImage.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Image;

public class GDIImage
{
  private Image image;

  public GDIImage(Image image)
  {
    this.image = image;
  }

  public Image getImage()
  {
    return this.image;
  }
}
