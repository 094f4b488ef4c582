package s40.com.nokia.phone.sdk.concept;

public class CountLatch {
    private int count;
    
    CountLatch(int number) {
        count = number;
    }
        
    /**
     * Waits until the count has reached zero
     */
    synchronized void awaitZero() {
       while (count > 0) {
           try {
               wait();
           }
			catch(Exception exception) {
				exception.printStackTrace();
				if(DeviceEvent.forceFlag) {
					break;
				}
			}
		}
    }
    
    /**
     * Count down the latch and notify all waiting users.
     */
    synchronized void countDown() {
        count--;
        notifyAll();
    }
}
