/*
 * Three constants; IndicatorConfig starts at Off.
 */
package model;

/** Whether the page indicator shows always, never, or hides itself when idle. */
public enum VisibilityMode {
    On, Off, Auto
}
