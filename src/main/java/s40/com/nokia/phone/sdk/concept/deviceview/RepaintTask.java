/*
 * Stores the display's current Graphics as its cached Graphics and, when one exists, works on a
 * child copy from create() that is disposed at the end.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.Graphics;
import java.awt.Image;

class RepaintTask implements Runnable
{
    private final DeviceDisplay display;
    
    RepaintTask(final DeviceDisplay display) {
        this.display = display;
    }
    
    public void run() {
        DeviceDisplay.setCachedGraphics(this.display, this.display.getGraphics());
        if (DeviceDisplay.getCachedGraphics(this.display) != null) {
            final Image image = null;
            final Graphics create = DeviceDisplay.getCachedGraphics(this.display).create();
            if (image != null) {
                DeviceDisplay.invokePaint(this.display, create, image);
            }
            // Only the copy is disposed; the cached Graphics stays usable.
            create.dispose();
        }
    }
}
