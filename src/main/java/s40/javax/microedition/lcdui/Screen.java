/*
 * Base class for screens whose content is drawn in a pane. At construction the viewport takes the
 * pane bounds from PaneManager, and the view starts at offset 0,0 with the pane's size. Each show
 * repaints the title in the status zone.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.PaneManager;
import s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone;

/**
 * A Displayable with a title in the status zone and a content area: viewport is the part
 * of the screen the content is drawn in, view is the content's scroll offset and size.
 */
public abstract class Screen extends Displayable
{
    int[] viewport;
    int[] view;
    boolean resetToTop = true;

    Screen()
    {
        this(null);
    }

    Screen(String title)
    {
        super(title);
        int[] bounds = PaneManager.getPaneManager().getBounds(this);
        viewport = new int[] { bounds[0], bounds[1], bounds[2], bounds[3] };
        view = new int[] { 0, 0, bounds[2], bounds[3] };
    }

    void callShowNotify(Display d)
    {
        super.callShowNotify(d);
        // resetToTop is set back to true after every show, so keeping the scroll offset needs it
        // cleared again before each show.
        if (resetToTop)
        {
            view[0] = 0;
            view[1] = 0;
        }
        resetToTop = true;
        paintTitle();
    }

    void paintTitle()
    {
        StatusZone.paintTitle(title);
    }

    void layout()
    {
        view[2] = viewport[2];
    }

    void setVerticalScroll(int scrollPosition, int scrollProportion)
    {
    }
}
