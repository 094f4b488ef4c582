/*
 * Countdown gate: threads block in awaitZero until other threads have called decrement enough
 * times to bring the count to zero or below.
 */
package s40.com.nokia.phone.sdk.concept;

public class CountingLatch {
    private int remaining;

    CountingLatch(int i) {
        this.remaining = i;
    }

    synchronized void awaitZero() {
        while (this.remaining > 0) {
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or interrupted wait is printed, and ends the wait early only when
                // DeviceEvent.forceFlag is set; otherwise the loop waits again.
                if (DeviceEvent.forceFlag) {
                    return;
                }
            }
        }
    }

    synchronized void decrement() {
        this.remaining--;
        notifyAll();
    }
}
