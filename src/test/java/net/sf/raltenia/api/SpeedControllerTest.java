/*
 * Drives a SpeedController with a virtual clock and a channel that records each write's time and
 * size. The tests check that an enabled limit spreads bytes over timed intervals and that a
 * disabled one passes a write straight through.
 */
package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SpeedControllerTest {

    /**
     * The writing thread's sleeps move a virtual clock on at once; the rebalance thread's sleeps
     * are short real ones, so that it keeps granting rates.
     */
    private static final class VirtualTime implements SpeedController.Time {
        /**
         * The thread that builds the clock, here the test thread, is the only one whose sleeps
         * advance it and so the only writer of now; volatile lets other threads see each advance.
         */
        private final Thread writer = Thread.currentThread();
        private volatile long now = 0;

        public long get() {
            return now;
        }

        public void sleep(long millis) throws InterruptedException {
            if (Thread.currentThread() == writer) {
                now += millis;
            }
            // The writer also yields one real millisecond per sleep, giving other threads time to
            // run between its virtual steps.
            Thread.sleep(1);
        }
    }

    /**
     * Records the virtual time and size of each write.
     */
    private static final class RecordingChannel implements WritableByteChannel {
        private final VirtualTime time;
        final List<long[]> writes = new ArrayList<long[]>();

        RecordingChannel(VirtualTime time) {
            this.time = time;
        }

        public int write(ByteBuffer buffer) {
            int count = buffer.remaining();
            // Marks the whole buffer as consumed, so each call takes everything it is given and
            // never reports a partial write.
            buffer.position(buffer.limit());
            writes.add(new long[] { time.get(), count });
            return count;
        }

        public boolean isOpen() {
            return true;
        }

        public void close() {
        }
    }

    @Test
    public void limitedStreamGetsNoMoreThanItsSharePerInterval() throws Exception {
        VirtualTime time = new VirtualTime();
        SpeedController controller = new SpeedController(time, new SpeedController.Intervals(10));
        controller.setLimit(1000);
        controller.setEnabled(true);
        RecordingChannel channel = new RecordingChannel(time);

        OutputStream out = controller.controlOutput(channel);
        out.write(new byte[1000]);
        out.close();

        // 1000 bytes/s in 10 intervals of 100 ms: at most 100 bytes in each interval.
        Map<Long, Long> perInterval = new HashMap<Long, Long>();
        long total = 0;
        for (long[] write : channel.writes) {
            // Buckets by virtual time: a write at 250 ms lands in interval 2, which covers 200 to
            // 299 ms.
            Long before = perInterval.get(write[0] / 100);
            perInterval.put(write[0] / 100, (before == null ? 0 : before) + write[1]);
            total += write[1];
        }
        for (long bytes : perInterval.values()) {
            assertTrue("bytes in one interval: " + bytes, bytes <= 100);
        }
        assertEquals(1000, total);
        // At 100 bytes per interval, 1000 bytes need ten intervals; the first starts at 0, so the
        // last cannot start before 900 virtual ms.
        assertTrue("virtual ms: " + time.get(), time.get() >= 900);
    }

    @Test
    public void disabledControllerPassesEverythingAtOnce() throws Exception {
        VirtualTime time = new VirtualTime();
        SpeedController controller = new SpeedController(time, new SpeedController.Intervals(10));
        // setEnabled is never called, so this low limit of 10 must have no effect.
        controller.setLimit(10);
        RecordingChannel channel = new RecordingChannel(time);

        controller.controlOutput(channel).write(new byte[5000]);

        assertEquals(1, channel.writes.size());
        assertEquals(5000, channel.writes.get(0)[1]);
        // The stream is never closed, so all 5000 bytes must reach the channel in one write during
        // write itself, without the virtual clock moving.
        assertEquals(0, time.get());
    }
}
