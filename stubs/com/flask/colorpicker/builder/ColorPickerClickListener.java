// Stand-in for the colour-picker library's ColorPickerClickListener: the positive button's listener, told the
// colour selected last and all the picker's colours (this stand-in has one).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
