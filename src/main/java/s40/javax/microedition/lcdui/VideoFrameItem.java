/*
 * Shows one Image as a custom form item, drawn at the content origin. Its size comes from a UI
 * interceptor when one is registered for this item and from the image otherwise, and the preferred
 * sizes always equal the minimum sizes.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.mmedia.control.ControlHelper;
import s40.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;

final class VideoFrameItem extends CustomItem
{

    private Image image;

    public VideoFrameItem(Image image1, ControlHelper controlhelper)
    {
        super("");
        image = image1;
    }

    protected void paint(Graphics g, int i, int j)
    {
        // The offered width and height are ignored, and the whole image is drawn at 0,0 with
        // anchor 20 as given.
        g.drawImage(image, 0, 0, 20);
    }

    protected int getPrefContentHeight(int i)
    {
        return getMinContentHeight();
    }

    protected int getPrefContentWidth(int i)
    {
        return getMinContentWidth();
    }

    protected int getMinContentWidth()
    {
        // The interceptor is looked up on every call, so one registered after construction is seen
        // on the next size query.
        UIInterceptor uiinterceptor = InterceptorManager.getInstance().getUIInterceptor(this);
        if(uiinterceptor == null)
            return image.getWidth();
        else
            return uiinterceptor.getWidth();
    }

    protected int getMinContentHeight()
    {
        UIInterceptor uiinterceptor = InterceptorManager.getInstance().getUIInterceptor(this);
        if(uiinterceptor == null)
            return image.getHeight();
        else
            return uiinterceptor.getHeight();
    }
}
