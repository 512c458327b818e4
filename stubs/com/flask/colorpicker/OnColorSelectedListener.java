// Stand-in for the colour-picker library's OnColorSelectedListener (com.flask.colorpicker is not served
// here): told each colour the user taps on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
