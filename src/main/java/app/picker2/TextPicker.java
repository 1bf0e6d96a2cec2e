/*
 * String text adapter. The default formatter shows each item unchanged, and the second constructor
 * takes a caller-supplied TextFormatter instead.
 */
package app.picker2;

import app.ui.adapter2.ThemedTextAdapter;

public class TextPicker extends ThemedTextAdapter<String> {

    public TextPicker() {
        super(new TextFormatter<String>() {
            @Override
            public String format(String item) {
                return item;
            }
        });
    }

    public TextPicker(TextFormatter<String> textFormatter) {
        super(textFormatter);
    }

}
