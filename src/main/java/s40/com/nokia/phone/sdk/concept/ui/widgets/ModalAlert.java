/*
 * Wraps an Alert so that show blocks its caller until dismiss is called, while the display is
 * preempted for the alert. show passes the shared security token, this object as listener and the
 * alert to DisplayManager.preemptDisplay. On the dispatch thread it then pumps events through the
 * core handler; on any other thread it waits on this object's monitor. Both paths end with
 * donePreempting. dismiss clears the running flag and wakes the waiter.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.event.CoreEventHandler;
import s40.com.nokia.phone.sdk.concept.main.MIDPMain;
import s40.com.nokia.phone.sdk.concept.ui.CommandAccess;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManager;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import s40.com.sun.midp.lcdui.MIDletEventListener;
import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.lcdui.Alert;
import s40.javax.microedition.lcdui.AlertType;
import s40.javax.microedition.lcdui.Command;
import s40.javax.microedition.lcdui.CommandListener;
import s40.javax.microedition.lcdui.Image;
import s40.javax.microedition.midlet.MIDlet;

public class ModalAlert implements MIDletEventListener {

    /**
     * Shared by all instances; set by the first initSecurityToken call that finds it null, and
     * left unchanged by later calls.
     */
    private static SecurityToken securityToken;
    private CommandAccess commandAccess;
    private Alert alert;
    private DisplayManager displayManager;
    private Object preemptHandle;
    /**
     * True from the start of show until dismiss; dismiss and the wait loop touch it under this
     * object's monitor.
     */
    private boolean running;

    static boolean isDispatching(ModalAlert self) {
        return self.running;
    }

    public static void initSecurityToken(SecurityToken notNullToken) {
        if (securityToken == null) {
            securityToken = notNullToken;
        }
    }

    public ModalAlert(String title) {
        this(title, null, null, null);
    }

    public ModalAlert(String title, String string, Image image, AlertType type) {
        alert = new Alert(title, string, image, type);
        // -2 is the MIDP value of Alert.FOREVER, so the alert has no timeout and stays up until
        // dismissed.
        alert.setTimeout(-2);
    }

    public void addCommand(Command command) {
        alert.addCommand(command);
    }

    public void removeCommand(Command cmd) {
        alert.removeCommand(cmd);
    }

    public void setCommandListener(CommandListener cmd) {
        alert.setCommandListener(cmd);
    }

    public void show() {
        displayManager = DisplayManagerBin.getDisplayManager();
        CoreEventHandler dispatchHandler = (CoreEventHandler) MIDPMain.getEventDispatcher().getEventHandler(0);
        running = true;
        try {
            preemptHandle = displayManager.preemptDisplay(securityToken, this, alert, true);
        } catch (Exception ex) {
            // If preemption throws, show returns at once without blocking.
            return;
        }
        if (dispatchHandler.isDispatchThread()) {
            dispatchHandler.pumpEvents(new ModalConditional(this));
            displayManager.donePreempting(preemptHandle);
        } else {
            synchronized (this) {
                try {
                    // Looping rechecks running after every wake-up, so a wake-up before dismiss
                    // keeps the caller waiting.
                    while (running) {
                        wait();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            displayManager.donePreempting(preemptHandle);
        }
    }

    public void dismiss() {
        synchronized (this) {
            running = false;
            notify();
        }
    }

    /**
     * MIDletEventListener callbacks required for passing this object to preemptDisplay; all three
     * do nothing.
     */
    public void midletStarted(MIDlet midlet) {
    }

    public void midletPaused(MIDlet midlet) {
    }

    public void midletDestroyed(MIDlet midlet) {
    }
}
