/*
 * Two callbacks with no arguments, so a failure carries no cause.
 */
package listeners;

/**
 * Told whether a page's content finished loading.
 */
public interface LoadListener {
    void onFailed();

    void onLoaded();
}
