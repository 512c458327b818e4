package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

/**
 * Abstract and declares no members of its own, so whatever NestedScrollingParent3 requires must come from
 * ConstraintLayout or from a concrete subclass.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3  {

	/**
	 * Public, static and not final, so one flag is shared by every instance and subclass and any
	 * code can write it; it reads false until something sets it.
	 */
	public static boolean enabled = false;

	/**
	 * Protected on an abstract class, so this runs only as the first step of a subclass
	 * constructor, and it always passes null for both ConstraintLayout arguments.
	 */
	protected BaseConstraintLayout() 	 	{ super(null, null); }

}
