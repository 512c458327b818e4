/*
 * A check box that applies the Material theme overlay and default style. It takes an explicit
 * buttonTint from its attributes, or it can tint its button from theme colors instead. The
 * useMaterialThemeColors attribute is read in the constructor but acted on only when the view
 * attaches, and only if no tint is set by then. setUseMaterialThemeColors applies or clears the
 * theme tint immediately.
 */
package material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * These state rows are in the same order as the colors built in
     * getMaterialThemeColorsTintList. A ColorStateList picks the first row that matches, and a
     * negated attribute means the state must be absent.
     */
    private static final int[][] CHECKED_STATES =
            new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapped context carries the default style's theme overlay, so getContext() below
        // returns it and attributes resolve against it.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context themedContext = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                    themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
        // An explicit buttonTint is applied at once. Because the tint is then non-null,
        // onAttachedToWindow will not replace it with theme colors.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }

        useMaterialThemeColors =
            attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // Recycled once both values are read; the TypedArray must not be used after this.
        attributes.recycle();
    }

    /**
     * Built on first use and then cached, so later theme changes do not alter it. Each color
     * layers a theme color over the surface color at a given opacity. Checked and enabled uses the
     * activated color at full opacity. Unchecked and enabled uses on-surface at 54%. Both disabled
     * rows use on-surface at 38%.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int[][] states = CHECKED_STATES;
            int[] colors = new int[states.length];
            int primaryColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
            colors[0] = MaterialColors.layer(surfaceColor, primaryColor, 1.0F);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54F);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38F);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38F);
            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false removes any button tint, including one set from the buttonTint attribute.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
