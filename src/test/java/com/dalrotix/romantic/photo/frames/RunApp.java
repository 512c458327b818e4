/*
 * Runs StartScreens through JUnitCore. It prints each failure's trace to standard error, prints a
 * run and failure count, and exits with 0 on success and 1 otherwise.
 */
package com.dalrotix.romantic.photo.frames;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the program under Robolectric from a plain main(): runs StartScreens and exits with its status. */
public class RunApp {
  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(StartScreens.class);
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.out.println("run " + r.getRunCount() + ", failed " + r.getFailureCount());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
