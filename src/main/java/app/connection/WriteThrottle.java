/*
 * Limits the rate of writes per pin. A write that arrives within the throttle window of the last
 * write sent for the same pin is parked, and later writes to that pin replace the parked value. A
 * flush task on the connection's handler regularly passes parked writes that are due to the
 * connection's onActionRemoved and records the send time. enqueueWrite returns false when the
 * write was not parked, in which case its send time is recorded as now.
 */
package app.connection;

import android.os.Handler;

import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Enumeration;

/**
 * Write throttling for frequent pin writes.
 */
public final class WriteThrottle {

  /**
   * Pairs a parked write with the throttle window it was parked under; the action field is
   * replaced in place when a newer write for the same pin arrives.
   */
  private static class PendingWrite {

      PendingWrite(WriteValueAction action, int throttleTimeMs) {
          this.action = action;
          this.throttleTimeMs = throttleTimeMs;
      }

      WriteValueAction action;
      int throttleTimeMs;
  }

  private final ConcurrentHashMap<FastActionKey, PendingWrite> pendingWrites = new ConcurrentHashMap<>();
  /**
   * Stores the time each pin was last treated as sent, in milliseconds from
   * System.currentTimeMillis.
   */
  private final ConcurrentHashMap<FastActionKey, Long> lastSentTimes = new ConcurrentHashMap<>();
  private final ActionHandler connection;
  private final Handler handler;

  private final Runnable flushTask = new Runnable() {
      @Override
      public void run() {
          if (pendingWrites.size() > 0) {
              Enumeration<FastActionKey> keys = pendingWrites.keys();
              FastActionKey key;
              // Sets the upper bound for the next flush interval, which is lowered to the smallest
              // throttle among the parked writes.
              int minSendDelayMs = /*one second*/1000;
              while (keys.hasMoreElements() && (key = keys.nextElement()) != null) {
                  PendingWrite pendingWrite = pendingWrites.get(key);
                  if (pendingWrite == null) {
                      pendingWrites.remove(key);
                      continue;
                  }

                  Long lastSentTimeMs = lastSentTimes.get(key);
                  // Computed before the due check, so writes flushed in this pass still shorten
                  // the next delay.
                  minSendDelayMs = Math.min(minSendDelayMs, pendingWrite.throttleTimeMs);

                  // A parked write is flushed only when an earlier send time exists and its window
                  // has passed; for example, with a 300 ms throttle and a last send at t, it goes
                  // out on the first pass at or after t+300.
                  if (lastSentTimeMs != null && (System.currentTimeMillis() - lastSentTimeMs) >= pendingWrite.throttleTimeMs) {
                      pendingWrites.remove(key);
                      lastSentTimes.put(key, System.currentTimeMillis());
                      connection.onActionRemoved(pendingWrite.action);
                  }
              }
              // Reposts at half the smallest throttle: windows of 300 and 500 ms give a 150 ms
              // interval, and the one-second cap keeps the interval at 500 ms or less.
              handler.postDelayed(this, minSendDelayMs / 2);
          } else {
              // With nothing parked, the task stops reposting, and the next throttled write
              // schedules it again.
              scheduled = false;
          }
      }
  };

  private boolean scheduled;

  WriteThrottle(ActionHandler connection, Handler handler) {
      this.handler = handler;
      this.connection = connection;
  }

  /**
   * Resets throttle.
   */
  public void reset() {
      // Removes any posted flush so it cannot run against the cleared maps.
      handler.removeCallbacks(flushTask);
      scheduled = false;
      lastSentTimes.clear();
      pendingWrites.clear();
  }

  /**
   * Enqueues write for sending with throttling
   *
   * @param action write action
   * @param throttleTimeMs throttle time
   * @return <code>true</code> if write was enqueued and scheduled
   */
  public boolean enqueueWrite(WriteValueAction action, int throttleTimeMs) {

      FastActionKey key = new FastActionKey(action);
      // An immediate write discards any parked value for its pin and counts as sent now, which
      // restarts that pin's window.
      if (action.isImmediate()) {
          pendingWrites.remove(key);
          lastSentTimes.put(key, System.currentTimeMillis());
          // Stops the flush task early when this removal left nothing parked.
          if (pendingWrites.size() == 0 && scheduled) {
              handler.removeCallbacks(flushTask);
              scheduled = false;
          }
          return false;
      }

      PendingWrite pendingWrite = pendingWrites.get(key);
      if (pendingWrite != null) {
          //found a write that wasn't sent yet
          //just replacing value with the newer one
          pendingWrite.action = action;
          // The newer write keeps the original throttle time, not the one passed in this call.
          pendingWrites.put(key, pendingWrite);
          if (!scheduled) {
              handler.postDelayed(flushTask, (long) 100);
              scheduled = true;
          }
          return true;
      }

      Long lastSentTimeMs = lastSentTimes.get(key);
      // For example, with a 200 ms throttle, a last send 150 ms ago parks the write, while 250 ms
      // ago falls through; exactly 200 ms still counts as inside the window.
      if (lastSentTimeMs != null && (System.currentTimeMillis() - lastSentTimeMs) <= throttleTimeMs) {
          //time passed since last write is smaller than throttle time;
          //scheduling write
          pendingWrites.put(key, new PendingWrite(action, throttleTimeMs));
          if (!scheduled) {
              handler.postDelayed(flushTask, (long) 100);
              scheduled = true;
          }
          return true;
      }

      // The first write for a pin, or one outside the window, is recorded as sent now and is not
      // parked.
      lastSentTimes.put(key, System.currentTimeMillis());
      return false;
  }

}
