/*
 * Sleeps 15 seconds and then counts down the shared stop latch once, so a waiting shutdown can go
 * on; an interrupt skips the countdown.
 */
package s40.com.nokia.phone.sdk.concept;

class ShutdownWaiterThread extends Thread {
    
    private final SimulatorBase simulator;
    
    ShutdownWaiterThread (SimulatorBase simulator) {
        this.simulator = simulator;
    }
    
    public void run() {
        try {
            Thread.sleep(15000);
            SimulatorBase.getStopLatch().countDown();
        }
        catch (InterruptedException e) {
            return;
        }
    }
}
