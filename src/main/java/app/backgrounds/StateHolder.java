/*
 * Holds one item's label, two flags and an untyped value behind unchecked getters and setters.
 */
package app.backgrounds;

public class StateHolder 	{

	private String 		label;
	private boolean 	checked;
	private boolean 	visible;
	/**
	 * Typed Object, so readers must cast it back. label and value start as null, and both flags
	 * start as false.
	 */
	private Object 		value;

    public Object		getValue() 				{ return value; }
	public String 	 	getLabel()		 		{ return label; }
	public boolean 	 	isChecked() 			{ return checked; }
	public boolean 		isVisible() 			{ return visible; }

    public void			setValue(Object value) 	{ this.value = value; }
	public void 	 	setLabel(String label) 	{ this.label = label; }
	public void 	 	setChecked(boolean checked) { this.checked = checked; }
	public void			setVisible(boolean visible) { this.visible = visible; }

}
