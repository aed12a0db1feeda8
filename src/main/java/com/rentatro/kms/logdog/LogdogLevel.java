/*
 * Severity levels that a caller passes with each LogdogInterface log call.
 */
package com.rentatro.kms.logdog;

public enum LogdogLevel {
  DEBUG,
  INFO,
  WARN,
  ERROR,
  VERBOSE
}
