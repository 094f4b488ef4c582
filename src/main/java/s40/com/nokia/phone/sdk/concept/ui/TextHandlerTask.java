/*
 * Timer task that forwards each firing to its handler's onTimeout, which runs on the Timer's
 * background thread.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import java.util.TimerTask;

class TextHandlerTask extends TimerTask
{
    private final InputHandler handler;

    TextHandlerTask(InputHandler handler)
    {
        this.handler = handler;
    }

    public final void run()
    {
        handler.onTimeout();
    }
}
