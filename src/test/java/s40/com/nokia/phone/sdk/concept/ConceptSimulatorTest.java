/*
 * Drives the simulator from getInstance and two latch classes against real threads. A vibration
 * sent through a DeviceState listener must move the window at least twice. Each latch must block
 * until its count reaches zero. A shutdown must write an in-memory storage file to its disk path
 * and wake a thread that is waiting on the simulator's lock. The shutdown test registers its own
 * file in the StorageFile map and removes it at the end.
 */
package s40.com.nokia.phone.sdk.concept;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.RandomAccessMemory;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;

/**
 * The simulator window's vibra and shutdown jobs (they need an X display).
 */
public class ConceptSimulatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 10000)
    public void vibraEventShakesTheWindow() throws Exception {
        // Counting from two requires at least two componentMoved events, so a single move leaves
        // the await below at false when its five seconds run out.
        final CountDownLatch moved = new CountDownLatch(2);
        ConceptSimulator simulator = ConceptSimulator.getInstance();
        simulator.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                moved.countDown();
            }
        });
        DeviceState state = new DeviceState();
        // The simulator hears the vibration only because it is added as a listener here; without
        // this the latch stays at two.
        state.addDeviceStateListener(simulator);
        state.vibrate(50, 300);
        assertTrue(moved.await(5, TimeUnit.SECONDS));
    }

    @Test(timeout = 10000)
    public void stopLatchWaitsForEveryCount() throws Exception {
        final CountLatch latch = new CountLatch(2);
        Thread waiter = new Thread() {
            public void run() {
                latch.awaitZero();
            }
        };
        waiter.start();
        // After one of the two counts the waiter must still be blocked; the 300 ms join gives it
        // time to return if awaitZero opened early, and isAlive catches that.
        latch.countDown();
        waiter.join(300);
        assertTrue(waiter.isAlive());
        latch.countDown();
        // The second count brings the latch to zero, so this join returns; if it never does, the
        // 10-second timeout fails the test.
        waiter.join();
    }

    @Test(timeout = 10000)
    public void startLatchOpensAtItsOwnCount() throws Exception {
        CountingLatch latch = new CountingLatch(1);
        // A single decrement from a count of one reaches zero, so awaitZero must return at once
        // instead of blocking.
        latch.decrement();
        latch.awaitZero();
    }

    @Test(timeout = 30000)
    public void shutdownSavesRecordStoresAndReleasesLockWaiters() throws Exception {
        File stored = new File(folder.getRoot(), "store.db");
        RandomAccessMemory file = new RandomAccessMemory(stored.getPath(), new byte[0]);
        file.write(new byte[] {1, 2, 3, 4}, 0, 4);
        // Putting the file into the shared map is what lets shutdown find it and write its bytes
        // to the path it was created with.
        StorageFile.getAllFiles().put(stored.getPath(), file);

        final ConceptSimulator simulator = ConceptSimulator.getInstance();
        final CountDownLatch waiting = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        new Thread() {
            public void run() {
                Object lock = simulator.getLock();
                // The waiter counts down while holding the monitor, and any notify on this lock
                // needs that monitor, which the waiter gives up only inside wait, so a wake-up
                // cannot be lost before wait starts.
                synchronized (lock) {
                    waiting.countDown();
                    try {
                        lock.wait(30000);
                        // released counts only when wait returns without an interrupt, whether it
                        // was woken or the 30 seconds ran out.
                        released.countDown();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
        waiting.await();

        simulator.shutdown();

        // One second is far below the waiter's 30-second bound, so passing means shutdown woke it
        // and the wait did not just expire.
        assertTrue(released.await(1, TimeUnit.SECONDS));
        // The four bytes written into the in-memory file must now be on disk, read straight from
        // its path.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(stored.toPath()));
        StorageFile.getAllFiles().remove(stored.getPath());
    }
}
