/*
 * Looks up theme values and icons by integer id. ThemeLoader fills it from the host.
 */
package s40.com.nokia.phone.sdk.prototype.border;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * The look of the widgets: metric values and icons, each by its id.
 */
public interface Renderer {
    int getFlags(int id);

    GDIImage getIcon(int id);
}
