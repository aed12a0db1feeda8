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
            String logInfo = LogdogService.getInstance().getLogInfo();

            // An empty cache skips both the clear and the write, so no empty GZIP member is
            // appended.
            if (!logInfo.isEmpty()) {
              // Clear cache
              LogdogService.getInstance().clearLogInfo();
              // Write log into the file
              FileUtils.writeToFile(_logFile, logInfo);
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
