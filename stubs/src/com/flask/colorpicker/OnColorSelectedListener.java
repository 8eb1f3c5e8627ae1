// Stand-in for flask colorpicker's OnColorSelectedListener (flask colorpicker is not served).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
