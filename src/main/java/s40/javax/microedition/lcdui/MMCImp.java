/*
 * Factory that builds the video interceptor, frame image and frame item for the media layer. It
 * casts its Object arguments to concrete types, so a wrong type raises ClassCastException. Each
 * interceptor receives the s90 flag given at construction.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.mmedia.control.ControlHelper;
import s40.com.nokia.mmedia.control.MMCreator;
import s40.com.nokia.mmedia.control.SVideoControl;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;

class MMCImp implements MMCreator {

	boolean s90Enabled;

	MMCImp(boolean enabled) {
		s90Enabled = enabled;
	}

	public UIInterceptor createLCDUIInterceptor(Object imageForPaint,
			SVideoControl mediaControl, Object controlHelper) {
		LCDUIVideoInterceptor inter = new LCDUIVideoInterceptor(
				(VideoFrameImage) imageForPaint, mediaControl,
				(ControlHelper) controlHelper);
		inter.setS90(s90Enabled);
		return inter;
	}

	public Image createVideoFrameImage(int lastFrameId, Object helperForImage) {
		return new VideoFrameImage(lastFrameId,
				(ControlHelper) helperForImage);
	}

	public Item createVideoFrameItem(Image frameImage, Object helperForItem) {
		return new VideoFrameItem((VideoFrameImage) frameImage,
				(ControlHelper) helperForItem);
	}

}
