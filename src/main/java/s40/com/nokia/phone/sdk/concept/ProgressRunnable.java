/*
 * Flashes a device backlight until an absolute deadline in milliseconds, then restores the level
 * read at the start. Call setDeadline before run; with the default 0 the loop is skipped and only
 * the restore happens.
 */
package s40.com.nokia.phone.sdk.concept;

class ProgressRunnable implements Runnable {
  private final DeviceState state;
  long deadline;

  ProgressRunnable(DeviceState state) {
    this.state = state;
    this.deadline = 0L;
  }

  public void setDeadline(long value) {
    this.deadline = value;
  }

  public void run() {
    int level = state.getBacklightLevel();
    Object lock = new Object();
    state.synchronous = true;
    // toggle the backlight every 200 ms until the deadline, then restore its level
    while (System.currentTimeMillis() < deadline) {
      if (state.isBacklightOn())
        state.setBacklight(0, 0);
      else
        state.setBacklight(0, 100);
      // Nothing else can notify this local lock, so the wait acts as a 200 ms pause.
      synchronized (lock) {
        try {
          lock.wait(200L);
        }
        catch (Exception e) {
        }
      }
    }
    state.setBacklight(0, level);
    state.synchronous = false;
  }
}
