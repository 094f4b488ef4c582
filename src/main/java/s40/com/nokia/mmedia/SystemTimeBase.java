package s40.com.nokia.mmedia;

import s40.javax.microedition.media.TimeBase;

public class SystemTimeBase implements TimeBase {
  // The start time of this TimeBase in microseconds.
  private static long startTime = System.currentTimeMillis() * 1000;
     
  public long getTime() {
    // The time as a difference between the current system time 
    // and this TimeBase start time.
    return System.currentTimeMillis() * 1000 - startTime;    
  }    
}
