/*
 * Callback that receives an action name, a position and a string value.
 */
package app.backgrounds;

public interface ActionListener {
	public void onAction(String action, int position, String value);
}
