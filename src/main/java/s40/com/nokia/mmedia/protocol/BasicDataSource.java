/*
 * Abstract base data source that stores a locator, a connected flag and a content type, and
 * reports the content type only once connected unless the static skipChecks switch, shared by
 * every instance, is set. It exposes no controls and offers a static helper that extracts a
 * locator's scheme.
 */
package s40.com.nokia.mmedia.protocol;

import s40.javax.microedition.media.Control;
import s40.javax.microedition.media.protocol.DataSource;

public abstract class BasicDataSource extends DataSource {

    String locator = null;
    boolean connected = false;
    String contentType = null;
    
    public static boolean skipChecks = false;

    public BasicDataSource() {
        super(null);
    }

    public void setLocator(String mediaLocator) {
        locator = mediaLocator;
    }

    public String getLocator() {
        return locator;
    }

    public String getContentType() {
        if (skipChecks || connected){
           return contentType;
        } else {
           return null; 
        }
    }

    public void setContentType(String newContentType) {
        contentType = newContentType;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String type) {
        return null;
    }

    /**
     * Returns the text before the first colon, so "a:b:c" gives "a"; a locator without a colon
     * gives an empty string.
     */
    public static String getProtocol(String locator) {
        String protocol = "";

        int i = locator.indexOf(':');
        if (i != -1) {
            protocol = locator.substring(0, i);
        }

        return protocol;
    }

}
