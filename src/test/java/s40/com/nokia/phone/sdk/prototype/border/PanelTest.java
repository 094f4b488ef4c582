package s40.com.nokia.phone.sdk.prototype.border;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Point2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;

/**
 * A panel takes its bounds before it holds a text or an image.
 */
public class PanelTest {

    @Test
    public void panelWithNoTextOrImageTakesItsBounds() {
        Panel panel = new Panel();
        panel.setSize(new Rect(new Point2(0, 0), new Dimension2(20, 10)));
        assertEquals(20, panel.getArea().getWidth());
    }
}
