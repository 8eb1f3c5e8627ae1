// Stand-in for flask colorpicker's ColorPickerClickListener (flask colorpicker is not served): the
// OK button's listener; allColors holds the one picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
