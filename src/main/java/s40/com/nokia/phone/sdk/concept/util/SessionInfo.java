/*
 * Lazily created singleton whose id is the decimal text of the current time in milliseconds at
 * creation.
 */
package s40.com.nokia.phone.sdk.concept.util;

public class SessionInfo {

    private static SessionInfo instance = null;

    private String id = null;


    private SessionInfo() {
        id="" + System.currentTimeMillis();
    }

    public static SessionInfo getInstance() {
        return instance!=null?instance:(instance=new SessionInfo());
    }

    public String getId() {
        return id;
    }

}
