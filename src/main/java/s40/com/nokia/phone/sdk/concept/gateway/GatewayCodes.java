/*
 * Holds int codes in four groups. Values restart at 1 in each group, so a code only means
 * something together with the group it is read as.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

public interface GatewayCodes {

    public final static int ACTION_A        = 1;
    public final static int ACTION_B        = 2;
    public final static int ACTION_C        = 3;
    public final static int ACTION_D        = 4;

    public final static int EVENT_E         = 1;
    public final static int EVENT_F         = 2;
    public final static int EVENT_G         = 3;
    /**
     * EVENT_G and EVENT_H share the value 3, so one switch cannot list both as separate cases, and
     * a received 3 cannot tell them apart.
     */
    public final static int EVENT_H     = 3;
    public final static int EVENT_I     = 4;
    public final static int EVENT_J     = 5;

    public final static int STATE_K     = 1;
    public final static int STATE_L     = 2;
    public final static int STATE_M     = 3;
    public final static int STATE_N     = 4;

    public final static int MODE_O      = 1;
    public final static int MODE_P      = 2;
    public final static int MODE_Q      = 3;
    public final static int MODE_R      = 4;
    public final static int MODE_S      = 5;
    public final static int MODE_T      = 6;
}
