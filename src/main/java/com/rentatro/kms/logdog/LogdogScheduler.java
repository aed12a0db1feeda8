package com.rentatro.kms.logdog;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Flushes cached log text from LogdogService to a file on one background thread.
 */
public class LogdogScheduler {
  private File _logFile;
  private ScheduledExecutorService _scheduler;
  private final long _delay = 1;
  private final long _initialDelay = 1;

  public LogdogScheduler(File logFile) {
    _logFile = logFile;
    _scheduler = Executors.newScheduledThreadPool(1);
  }

  // Start logging once every _delay minutes, after _initialDelay minutes have passed
  public void startLogging() {
    // Fixed delay counts from the end of each run, so a slow write never overlaps the next flush.
    _scheduler.scheduleWithFixedDelay(
        new Runnable() {
          @Override
          public void run() {
            // The service's lock is held from the read to the clear, so an entry logged in between
            // waits and stays cached for the next flush instead of being cleared unwritten.
            synchronized (LogdogService.getInstance()) {
              String logInfo = LogdogService.getInstance().getLogInfo();

              // An empty cache skips both the write and the clear, so no empty GZIP member is
              // appended. A failed write keeps the cache, so the next flush tries it again.
              if (!logInfo.isEmpty() && FileUtils.writeToFile(_logFile, logInfo)) {
                // Clear cache
                LogdogService.getInstance().clearLogInfo();
              }
            }
          }
        },
        _initialDelay,
        _delay,
        TimeUnit.MINUTES);
  }

  public void stopLogging() {
    // Shutdown lets a flush in progress finish and cancels later runs. A second call does nothing.
    if (_scheduler != null && !_scheduler.isShutdown()) {
      _scheduler.shutdown();
    }
  }
}
