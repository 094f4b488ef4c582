/*
 * A daemon thread that keeps firing a held key on a DeviceView until stop() clears the running
 * flag; the constructor starts it at once. Each pass sleeps, then either types the stored code as
 * a character into a showing text box or passes it to releaseKey. The field named delay is used as
 * that key code, not as a sleep time.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;

class KeyRepeater implements Runnable
{
    private Thread thread;
    private int delay;
    private boolean running;
    private final DeviceView view;
    
    public KeyRepeater(final DeviceView view, final int delay) {
        this.view = view;
        this.running = false;
        this.delay = delay;
        (this.thread = new Thread(this)).setDaemon(true);
        this.running = true;
        this.thread.start();
    }
    
    public void stop() {
        this.running = false;
    }
    
    public void run() {
        final int phase = DeviceDisplay.phase;
        // stop() only clears the flag; the thread leaves the loop after its current sleep.
        while (this.running) {
            try {
                if (phase != 0) {
                    Thread.sleep(this.view.keyRepeatDelay);
                }
                else if (this.running) {
                    // codes -7 and -8 repeat at a fixed 100 ms rate
                    if (this.delay == -7 || this.delay == -8) {
                        Thread.sleep(100L);
                    }
                    else {
                        Thread.sleep(this.view.keyRepeatDelay);
                    }
                }
            }
            catch (Exception ex) {}
            if (!this.running) {
                continue;
            }
            // In phase 0, with key mode 1, a text box showing and a pressed key without labelSet,
            // the code is typed as a character instead of released.
            if (phase == 0
                    && DeviceView.getKeyMode(this.view) == 1
                    && ConceptSimulator.getInstance().getDeviceDisplay().isShowingTextBox()
                    && this.view.pressedKey != null
                    && !this.view.pressedKey.isLabelSet()) {
                this.view.typeChar((char)this.delay);
                continue;
            }
            this.view.releaseKey(this.delay);
            // Outside phase 0 the key fires once and the thread ends.
            if (phase != 0) {
                break;
            }
        }
    }
}
