package com.rentatro.kms.logdog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Bounded FIFO of log entries. When it is full, the oldest entry is dropped to make room.
 */
public class LogdogQueue {
  private int _maxQueueSize;
  private final Queue<StringBuilder> _queue;

  public LogdogQueue(int maxQueueSize) {
    _maxQueueSize = maxQueueSize;
    _queue = new LinkedList<>();
  }

  // Enqueue info to queue
  public void enqueue(StringBuilder info) {
    // With a positive limit the size never exceeds it. For example, with limit 3 holding A,B,C,
    // adding D leaves B,C,D.
    if (_queue.size() >= _maxQueueSize) {
      dequeue();
    }

    _queue.offer(info);
  }

  // Dequeue first info from queue
  public StringBuilder dequeue() {
    return _queue.poll();
  }

  // Peek at first info in queue without removing it
  public StringBuilder peek() {
    return _queue.peek();
  }

  // Check if queue is empty
  public boolean isEmpty() {
    return _queue.isEmpty();
  }

  // Collect all infos into one string
  public StringBuilder getInfos() {
    StringBuilder logInfos = new StringBuilder();

    // Joined with no separator, and the queue is left as it was.
    for (StringBuilder info : _queue) {
      logInfos.append(info);
    }

    return logInfos;
  }
}
