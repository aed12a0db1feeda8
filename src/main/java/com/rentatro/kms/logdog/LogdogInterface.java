/*
 * Contract for logging one message at a LogdogLevel, given either as plain text or as a JSON
 * object.
 */
package com.rentatro.kms.logdog;

import org.json.JSONObject;

public interface LogdogInterface {
  void log(LogdogLevel level, String message);

  void log(LogdogLevel level, JSONObject message);
}
