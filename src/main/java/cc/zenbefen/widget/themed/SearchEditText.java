/*
 * A themed EditText limited to one line of plain text, whose keyboard shows the search action in
 * place of Enter.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * Single-line themed EditText with the keyboard's search action.
 */
public class SearchEditText extends ThemedEditText {

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine();
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Any OnEditorActionListener the caller sets receives the IME_ACTION_SEARCH action id.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
