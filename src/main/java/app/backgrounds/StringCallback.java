package app.backgrounds;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface StringCallback {
	// called when a string value is received
	public void onValue(String value);
}
