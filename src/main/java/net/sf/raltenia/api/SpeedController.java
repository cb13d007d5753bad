package net.sf.raltenia.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.IllegalBlockingModeException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeedController {
  /* State */
  private final Time time;
  private final Intervals intervals;
  private final List<SpeedLicense> list;
  private int limit;
  private Thread rebalanceThread;
  private boolean enabled;
  private final ChangeListeners limitChangeListeners = new ChangeListeners();
  private final ChangeListeners enabledStateChangeListeners = new ChangeListeners();

  /**
   * Creates new SpeedController in disabled state
   */
  public SpeedController() {
    this(RealTime.INSTANCE, DEFAULT_INTERVALS);
  }

  private final static Intervals DEFAULT_INTERVALS = new Intervals(10);

  /**
   * Constructor providing time and intervalls
   * only for test purposes - if you want to create
   * an object please use empty constructor
   *
   * @param time to use
   * @param intervals to use
   */
  SpeedController(Time time, Intervals intervals) {
    this.time = time;
    this.intervals = intervals;

    this.list = new ArrayList<SpeedLicense>();
    this.rebalanceThread = null;
  }

  /*
   * Enabled state handling
   */

  /**
   * Enables or disables controlling globally
   * after disabling it all
   * the Input- and OutputStreams will not be
   * limited anymore (But it's the user task
   * to call free on the license!)
   */
  public synchronized void setEnabled(boolean enable) {
    // Leaves early so that listeners only hear about real changes.
    if(enable == isEnabled()) { return; }

    for(SpeedLicense l : list) {
      l.setSpeedLimitEnabled(enable);
    }

    enabled = enable;

    // Start runs before stop; each one checks shouldRun(), so at most one of them acts.
    startThreadIfNessary();
    stopThreadIfPossible();

    enabledStateChangeListeners.fireChangeEvent();
  }

  /**
   * @return true if the rebalance thread should run
   */
  private boolean shouldRun() {
    return enabled && !list.isEmpty();
  }

  /**
   * Starts rebalance thread if it should run but is not running
   */
  private void startThreadIfNessary() {
    if(shouldRun() && rebalanceThread == null) {
      rebalanceThread = new RebalanceThread();
      rebalanceThread.start();
    }
  }

  /**
   * Stops rebalance thread if it shouldn't run but is running
   */
  private void stopThreadIfPossible() {
    if(!shouldRun() && rebalanceThread != null) {
      rebalanceThread.interrupt();
      rebalanceThread = null;
    }
  }

  /**
   * @return true when controlling is enabled globaly
   */
  public synchronized boolean isEnabled() {
    return enabled;
  }

  /*
   * Limit functionallity
   */

  /**
   * Sets the global speed limit in bytes/second.
   * The SpeedController will call it's change
   * listeners to signal that the limit has changed.
   *
   * @param bytesPerSecond can be 0 if no data can be transferred
   */
  public synchronized void setLimit(int bytesPerSecond) {
    this.limit = bytesPerSecond;
    limitChangeListeners.fireChangeEvent();
  }

  /**
   * @return the global speed limit in bytes/seconds
   */
  public synchronized int getLimit() {
    return limit;
  }

  /*
   * One License per written connection
   */

  /**
   * This is a license and syncronization object for reading
   * and writing data together with the SpeedController
   * It can be created with SpeedController.createLicense
   *
   * After freeing this license no stream created with it
   * will obay the SpeedControllers limit (But if the stream
   * is already waiting for permission it will be blocked!)
   * Be aware that you may not free a license which is currently
   * used for an stream!
   *
   * @see SpeedController#createLicense()
   * @see SpeedController#freeLicense(SpeedLicense)
   */
  public final class SpeedLicense {
    private final Intervals intervals;

    private int currentInterval;
    private final int[] maximalBytesPerIntervals;
    private volatile int newMaximalBytesPerSecond;
    private volatile boolean speedLimitEnabled;
    private int maximalBytesPerSecond;
    private volatile int bytesReady;
    private int bytesInInterval;
    private long intervalEnd;
    private long now;

    SpeedLicense(Intervals intervals, boolean speedLimitEnabled) {
      this.intervals = intervals;
      this.newMaximalBytesPerSecond = 0;
      this.bytesReady = 0;

      this.now = time.get();

      this.currentInterval = 0;
      this.maximalBytesPerIntervals = new int[intervals.getCount()];
      this.intervalEnd = now + intervals.lengthOf(currentInterval);
      this.speedLimitEnabled = speedLimitEnabled;
    }

    public void setSpeedLimitEnabled(boolean b) {
      this.speedLimitEnabled = b;
    }

    /**
     * Splits the per-second budget over the intervals so the parts always add up to the whole.
     * With 1000 bytes and 3 intervals, this gives 333, 333 and 334.
     */
    private void recalculateBytesPerIntervals() {
      int remaingBytes = maximalBytesPerSecond;
      int remaingIntervals = intervals.getCount();

      for(int i = 0; i < intervals.getCount(); i++) {
        int bytes = remaingBytes / remaingIntervals;
        maximalBytesPerIntervals[i] = bytes;
        remaingBytes -= bytes;
        remaingIntervals--;
      }
    }

    private void update() {
      now = time.get();

      // Only advances once the current interval has ended. The byte count resets and the next
      // interval slot becomes current.
      if(getRemainingMS() <= 0) {
        bytesInInterval = 0;
        currentInterval = (currentInterval + 1) % intervals.getCount();

        int oldMaximalBytesPerSecond = maximalBytesPerSecond;
        // A new rate set by rebalance only takes effect at an interval boundary, so the budget of
        // a running interval never changes.
        maximalBytesPerSecond = newMaximalBytesPerSecond;

        if(maximalBytesPerSecond != oldMaximalBytesPerSecond) {
          recalculateBytesPerIntervals();
        }

        // Advances from the previous end, not from now, so interval boundaries stay on a fixed
        // grid.
        intervalEnd += getLengthOfInterval();

        // If the caller was idle for longer than one interval, the end is moved to just after now.
        // Without this, each later call would step through the old intervals one at a time, and
        // each would reset the byte count.
        if(intervalEnd <= now) {
          intervalEnd = now + 1;
        }
      }
    }

    private long getRemainingMS() {
      return intervalEnd - now;
    }

    private void sleepUntilNextIntervall() throws InterruptedException {
      // The extra millisecond makes sure that getRemainingMS() is at most 0 on the next update.
      time.sleep(getRemainingMS() + 1);
    }

    private void waitForPermission() throws InterruptedException {
      update();

      // Blocks while this interval's share is used up. A share of 0 keeps the caller sleeping
      // until rebalance grants a non-zero rate.
      while(bytesInInterval >= getMaximalBytesOfInterval()) {
        sleepUntilNextIntervall();

        update();
      }
    }

    private int getMaximalBytesOfInterval() {
      return maximalBytesPerIntervals[currentInterval];
    }

    private int getLengthOfInterval() {
      return intervals.lengthOf(currentInterval);
    }

    /**
     * @return the bytes requested by this licence
     */
    int getBytesReady() {
      return bytesReady;
    }

    /**
     * Sets the maximal bytes per second (can be called on each
     * interval)
     * can be any (positive) number
     */
    void setMaxBytesPerSecond(int bytes) {
      this.newMaximalBytesPerSecond = bytes;
    }

    /**
     * @param amount of bytes to transfer
     * @return amount or less bytes which may be transferred now
     */
    public int getPermission(int amount) throws InterruptedException  {
      // When limiting is disabled, the full amount is granted and no accounting is done.
      if(!speedLimitEnabled) { return amount; }

      // Published through a volatile field so the rebalance thread can see this caller's pending
      // demand.
      this.bytesReady = amount;

      try {
        waitForPermission();
      } catch(InterruptedException e) {
        // Clears the demand so an interrupted caller no longer draws bandwidth in rebalance.
        bytesReady = 0;
        throw e;
      }

      // Grants at most what is left of the current interval's share.
      int allowedBytes = Math.min(amount, getMaximalBytesOfInterval() - bytesInInterval);

      bytesInInterval += allowedBytes;
      bytesReady -= allowedBytes;

      return allowedBytes;
    }

    /**
     * Signals that this license is not used anymore.
     * After calling this method further modifications
     * of the SpeedController will not change the
     * speed settings of the associated Streams anymore
     */
    public void free() {
      freeLicense(this);
    }

    /**
     * Returns not used permission
     *
     * @param unusedPermission must be in the range of 0 up to the last returned permission
     */
    public void returnUnused(int unusedPermission) {
      // Gives back bytes that were granted but not transferred, so they can be used again in the
      // same interval. The count is clamped at 0.
      bytesInInterval = Math.max(0, bytesInInterval - unusedPermission);
    }
  }

  /*
   * RebalanceThread
   */

  /**
   * Internal Thread storing the needed reference to
   * the SpeedController to call the rebalance method
   */
  private final class RebalanceThread extends Thread {
    @Override
    public void run() {
      try {
        while(true) {
          // Runs slightly more often than the intervals turn over. With 10 intervals it sleeps
          // 1000 / 11 = 90 ms.
          time.sleep(1000 / (intervals.getCount() + 1));

          rebalance();
        }
      } catch (InterruptedException e) {
        // Restores the interrupt flag; the loop then ends and the thread exits.
        Thread.currentThread().interrupt();
      }
    }
  }

  /*
   * Rebalancing functionallity
   */

  /**
   * Simple class mapping a SpeedLicense to
   * the current bytesReady value. This is
   * used in rebalance method.
   */
  private static class LicenseValuePair implements Comparable<LicenseValuePair> {
    final SpeedLicense license;
    final int bytesReady;

    public LicenseValuePair(SpeedLicense license, int value) {
      this.license = license;
      this.bytesReady = value;
    }

    public int compareTo(LicenseValuePair o) {
      // Sorts ascending by pending bytes, which lets small demands be served first.
      return bytesReady - o.bytesReady;
    }
  }

  /**
   * Method which calculates the new limits
   * for every licence according to their
   * bytesReady values
   */
  private synchronized void rebalance() {
    LicenseValuePair[] pairs = new LicenseValuePair[list.size()];

    // copy license -> value info to array
    for(int i = 0; i < list.size(); i++) {
      SpeedLicense entry = list.get(i);
      pairs[i] = new LicenseValuePair(entry, entry.getBytesReady());
    }

    // sort
    Arrays.sort(pairs);

    // Pending bytes times the interval count gives a demand per second. A license never gets more
    // than its demand or an even share of what is left. Whatever it does not use passes to later
    // licenses, and the last license gets everything that remains. Example: limit 1000, 10
    // intervals, ready values 10 and 500. The first gets min(100, 500) = 100 and the second gets
    // 900.
    int remaining = pairs.length;
    int remainingSpeed = limit;

    // calculate new Speed
    for(LicenseValuePair pair : pairs) {
      int higestSpeed = remainingSpeed / remaining;
      int speed = Math.min(pair.bytesReady * intervals.getCount(), higestSpeed);

      if(remaining == 1) {
        pair.license.setMaxBytesPerSecond(remainingSpeed);
      } else {
        pair.license.setMaxBytesPerSecond(speed);
      }

      remaining--;
      remainingSpeed -= speed;
    }
  }

  /**
   * Used to have a list of Intervals of this length
   * this is used to define all the different Intervals
   * of an SpeedLicense
   */
  static final class Intervals {
    private final int[] lengths;

    Intervals(int count) {
      lengths = new int[count];

      // Splits one second into count lengths that add up to exactly 1000 ms. With 3 intervals,
      // this gives 333, 333 and 334.
      int remainingMillisecondsPerSeconds = 1000;
      int remaingIntervals = count;

      for(int i = 0; i < count; i++) {
        int length = remainingMillisecondsPerSeconds / remaingIntervals;

        lengths[i] = length;

        remaingIntervals--;
        remainingMillisecondsPerSeconds -= length;
      }
    }

    public int getCount() {
      return lengths.length;
    }

    public int lengthOf(int interval) {
      return lengths[interval];
    }
  }

  /*
   * Limited stream wrappers
   */

  public static final class LimitedChannelInputStream extends InputStream {
    private final ReadableByteChannel channel;
    private final SpeedLicense license;

    public LimitedChannelInputStream(ReadableByteChannel channel, SpeedLicense license) {
      this.channel = channel;
      this.license = license;
    }

    @Override
    public int read() throws IOException {
      // ATTENTION: read not implemented!
      throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] b) throws IOException {
      return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int offset, int len) throws IOException {
      // A len of 0 is rejected because getPermission would return 0 and nothing could be read.
      if(len <= 0) { throw new IllegalArgumentException("len <= 0"); }
      if(offset + len > b.length) { throw new IllegalArgumentException("offset + len <= b.length"); }

      try {
        int allowed;

        try {
          allowed = license.getPermission(len);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new ClosedByInterruptException();
        }

        if(allowed == 0) { throw new IllegalStateException(); } // should not happen (getPermission return 0 only iff len was zero)

        ByteBuffer buffer = ByteBuffer.wrap(b);

        buffer.position(offset);
        // The buffer is limited to the granted bytes, so one read never exceeds the license.
        buffer.limit(Math.min(offset + allowed, offset + len));

        if(buffer.remaining() == 0) { throw new IllegalStateException(); } // should not happen because of check above

        int readed = channel.read(buffer);

        // A blocking channel reads at least one byte or returns -1 at the end of the stream.
        if(readed == 0) { throw new IllegalBlockingModeException(); } // can not handle if channel is in non blocking mode

        // Bytes granted but not read are given back to the current interval.
        int unusedPermission = allowed - readed;

        license.returnUnused(unusedPermission);

        return readed;
      } catch(ClosedByInterruptException e) {
        // Closing also frees the license, so the controller stops counting this stream.
        close();
        throw e;
      }
    }

    @Override
    public void close() throws IOException {
      license.free();
      channel.close();
    }
  }

  /**
   * Wraps the write call with an license.
   */
  public class LimitedChannelOutputStream extends OutputStream {
    private final WritableByteChannel channel;
    private final SpeedLicense license;

    public LimitedChannelOutputStream(WritableByteChannel channel, SpeedLicense license) {
      this.channel = channel;
      this.license = license;
    }

    @Override
    public void write(int b) throws IOException {
      // ATTENTION: write(int) is not supported
      throw new UnsupportedOperationException();
    }

    @Override
    public void write(byte[] b) throws IOException {
      write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      try {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.position(off);

        int remaining = len;

        // Writes in as many chunks as the license grants, waiting between intervals. The channel
        // advances the buffer position after each write.
        while(remaining > 0) {
          int bytesToWrite;
          try {
            bytesToWrite = license.getPermission(remaining);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ClosedByInterruptException();
          }

          // The limit is set relative to the current position, so each chunk holds only the
          // granted bytes.
          buffer.limit(buffer.position() + bytesToWrite);
          channel.write(buffer);
          remaining -= bytesToWrite;
        }
      } catch(ClosedByInterruptException e) {
        close();
        throw e;
      }
    }

    @Override
    public void close() throws IOException {
      license.free();
      channel.close();
    }
  }

  /**
   * Creates a new SpeedLicense containing the information
   * about this client
   *
   * @return a privat license used for sync between SpeedController and access object
   */
  public synchronized SpeedLicense createLicense() {
    // A new license starts in the controller's current enabled state. Its rate stays 0 until the
    // next rebalance.
    SpeedLicense license = new SpeedLicense(intervals, isEnabled());
    list.add(license);

    // The first license while enabled starts the rebalance thread.
    startThreadIfNessary();

    return license;
  }

  /**
   * Frees a License and stops syncing the associated job with the
   * SpeedController
   *
   * @param license need to be freed
   */
  public synchronized void freeLicense(SpeedLicense license) {
    list.remove(license);

    // Removing the last license stops the rebalance thread.
    stopThreadIfPossible();
  }

  public LimitedChannelInputStream controlInput(ReadableByteChannel channel) {
    return new LimitedChannelInputStream(channel, createLicense());
  }

  public LimitedChannelOutputStream controlOutput(WritableByteChannel channel) {
    return new LimitedChannelOutputStream(channel, createLicense());
  }

  /*
   * Mockable way to interact with the time and the threads
   */

  interface Time {
    /**
     * Same as Thread.sleep
     *
     * @see Thread#sleep(long)
     */
    void sleep(long millis) throws InterruptedException;

    /**
     * @return the same as System.currentTimeMillies
     */
    long get();
  }

  private static final class RealTime implements Time {
    public static final Time INSTANCE = new RealTime();

    public long get() {
      return System.currentTimeMillis();
    }

    public void sleep(long ms) throws InterruptedException {
      Thread.sleep(ms);
    }
  }

  /*
   * Listener support
   */

  public synchronized void registerEnabledStateListener(ChangeListener listener) {
    this.enabledStateChangeListeners.registerListener(listener);
  }

  public synchronized void unregisterEnabledStateListener(ChangeListener listener) {
    this.enabledStateChangeListeners.unregisterListener(listener);
  }

  public synchronized void registerLimitListener(ChangeListener listener) {
    this.limitChangeListeners.registerListener(listener);
  }

  public synchronized void unregisterLimitListener(ChangeListener listener) {
    this.limitChangeListeners.unregisterListener(listener);
  }
}
