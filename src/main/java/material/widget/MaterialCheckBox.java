package material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.u_2;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import m5.AttrIds;
import m5.StyleIds;
import m5.StyleableIds;

public class MaterialCheckBox extends u_2 {
    /**
     * Rows pair by index with the colors built below. ColorStateList takes the first row that
     * matches, and a negative attribute means that state must be absent.
     */
    private static final int[][] CHECKED_STATES =
            new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    private static final int DEF_STYLE_RES = StyleIds.CheckBoxStyle;

    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.DEFAULT_STYLE_ATTR);
    }

    public MaterialCheckBox(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super, so getContext() returns the wrapped context and
        // attributes resolve against it.
        super(a6.ThemeOverlays.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context themedContext = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                    themedContext, attrs, StyleableIds.CHECKBOX_ATTRS, defStyleAttr, DEF_STYLE_RES);
        // An explicit button tint from attributes is applied at once, and onAttachedToWindow then
        // leaves it alone.
        if (attributes.hasValue(StyleableIds.BUTTON_TINT)) {
            CompoundButtonCompat.setButtonTintList(
                this, w5.ColorStateLists.from(themedContext, attributes, StyleableIds.BUTTON_TINT));
        }

        useMaterialThemeColors =
            attributes.getBoolean(StyleableIds.USE_MATERIAL_THEME_COLORS, false);
        // Recycled after the last read; the array must not be used after this.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so the theme colors are read only on first use.
        if (tintList == null) {
            int[][] states = CHECKED_STATES;
            int[] colors = new int[states.length];
            int primaryColor = q5.MaterialColors.getColor(this, AttrIds.PRIMARY_COLOR);
            int onSurfaceColor = q5.MaterialColors.getColor(this, AttrIds.ON_SURFACE_COLOR);
            int surfaceColor = q5.MaterialColors.getColor(this, AttrIds.SURFACE_COLOR);
            // The checked-enabled row uses the primary color at 1.0. The other rows use the
            // on-surface color at 0.54 when enabled and 0.38 when disabled.
            colors[0] = q5.MaterialColors.f(surfaceColor, primaryColor, 1.0F);
            colors[1] = q5.MaterialColors.f(surfaceColor, onSurfaceColor, 0.54F);
            colors[2] = q5.MaterialColors.f(surfaceColor, onSurfaceColor, 0.38F);
            colors[3] = q5.MaterialColors.f(surfaceColor, onSurfaceColor, 0.38F);
            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors apply only when no tint is set yet, so a tint from XML wins.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off drops any tint, including one set from attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
