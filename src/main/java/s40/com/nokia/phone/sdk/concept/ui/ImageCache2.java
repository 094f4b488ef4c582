/*
 * Holds GDIImage references in one static array indexed by slot and shared by all callers.
 * setImage grows the array on demand before storing, and getImage reads a slot back, giving null
 * for one never set and throwing for a slot outside the array.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class ImageCache2 {
    private static GDIImage[] images = new GDIImage[5];
    
    public static final int SLOT_ONE = 1;
    public static final int SLOT_TWO = 2;
    
    public static void setImage(GDIImage src, int slot) {
        if (!Device.silentMode) {
            // Growth is a single step of five: with length 5, slot 7 enlarges the array to 10
            // before the store.
            if (slot >= images.length) {
            // grow the array by five slots
                GDIImage[] temp = new GDIImage[images.length + 5];
            
                System.arraycopy(images, 0, temp, 0, images.length);
            
                images = temp; 
            }
        } else {
            // With Device.silentMode set, the array is reallocated on every call to slot plus the
            // old length, even when the slot already fits: length 5 and slot 2 give 7.
            GDIImage[] temp = new GDIImage[slot + images.length];
            
            System.arraycopy(images, 0, temp, 0, images.length);
            images = temp; 
        }
        images[slot] = src;
    }
    
    public static GDIImage getImage(int slot) {
        return images[slot];
    }
}
