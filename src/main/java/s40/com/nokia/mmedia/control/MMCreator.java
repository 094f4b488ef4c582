/*
 * Factory interface that SVideoControl keeps in its static creator and calls to build each
 * player's frame image, its frame Item and its UI interceptor.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import s40.javax.microedition.lcdui.Image;
import s40.javax.microedition.lcdui.Item;

public abstract interface MMCreator {

    public abstract UIInterceptor createLCDUIInterceptor(Object frameImage, SVideoControl cntrl, Object helper);

    public abstract Image createVideoFrameImage(int handle, Object helper);

    public abstract Item createVideoFrameItem(Image img, Object helper);
}
