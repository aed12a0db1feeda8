package com.rentatro.kms.logdog;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Caches log entries in a bounded queue; LogdogScheduler flushes them to the log file.
 */
public class LogdogService implements LogdogInterface {
  private static final int MAX_QUEUE_SIZE = 1000;
  private static final String LOG_FILE_NAME = "logdog.log";
  private static LogdogService _instance;

  private final LogdogQueue _queue = new LogdogQueue(MAX_QUEUE_SIZE);
  private LogdogScheduler _scheduler;

  public static synchronized LogdogService getInstance() {
    if (_instance == null) {
      _instance = new LogdogService();
    }
    return _instance;
  }

  // Pick the log file under the app's files dir and start flushing, once
  public synchronized void initLogdogService(Context context) {
    if (_scheduler != null) {
      return;
    }
    _scheduler = new LogdogScheduler(new File(context.getFilesDir(), LOG_FILE_NAME));
    _scheduler.startLogging();
  }

  @Override
  public void log(LogdogLevel level, String message) {
    cache(level, message);
  }

  @Override
  public void log(LogdogLevel level, JSONObject message) {
    cache(level, message.toString());
  }

  // One entry per line: time, level, then the text
  private synchronized void cache(LogdogLevel level, String message) {
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    _queue.enqueue(new StringBuilder(time).append(' ').append(level).append(' ').append(message).append('\n'));
  }

  public synchronized String getLogInfo() {
    return _queue.getInfos().toString();
  }

  public synchronized void clearLogInfo() {
    while (!_queue.isEmpty()) {
      _queue.dequeue();
    }
  }
}
