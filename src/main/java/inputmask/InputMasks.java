package inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats an EditText's text by a mask while it is typed, in the input-mask notation: inside [],
 * 0 is a digit, 9 an optional digit, A a letter, a an optional letter, _ a letter or digit, - an
 * optional one; {c} is a fixed character kept in the value; any other character is fixed and left
 * out of the value. An optional slot is skipped when the typed character is a fixed one.
 */
public final class InputMasks {

    public static final InputMasks ipMask = new InputMasks();

    public interface Callback {
        /** result: every mandatory slot is filled; formattedText: the text as shown; regularText: the value. */
        void onValidated(boolean result, String formattedText, String regularText);
    }

    public void attach(EditText editText, String format, Callback callback) {
        StringBuilder slots = new StringBuilder();
        StringBuilder kinds = new StringBuilder(); // v: value slot, k: fixed kept, f: fixed
        char mode = 'f';
        for (char c : format.toCharArray()) {
            if (c == '[' || c == '{') {
                mode = c == '[' ? 'v' : 'k';
            } else if (c == ']' || c == '}') {
                mode = 'f';
            } else {
                slots.append(c);
                kinds.append(mode);
            }
        }
        editText.addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editing) {
                    return;
                }
                String s = editable.toString();
                StringBuilder shown = new StringBuilder();
                StringBuilder value = new StringBuilder();
                boolean complete = true;
                int i = 0;
                for (int n = 0; n < slots.length(); n++) {
                    char slot = slots.charAt(n);
                    if (kinds.charAt(n) != 'v') {
                        if (i < s.length()) {
                            if (s.charAt(i) == slot) {
                                i++;
                            }
                            shown.append(slot);
                            if (kinds.charAt(n) == 'k') {
                                value.append(slot);
                            }
                        }
                        continue;
                    }
                    boolean optional = slot == '9' || slot == 'a' || slot == '-';
                    while (i < s.length() && !accepts(slot, s.charAt(i))
                            && !(optional && isFixed(s.charAt(i)))) {
                        i++;
                    }
                    if (i < s.length() && accepts(slot, s.charAt(i))) {
                        shown.append(s.charAt(i));
                        value.append(s.charAt(i));
                        i++;
                    } else if (!optional) {
                        complete = false;
                    }
                }
                if (!shown.toString().equals(s)) {
                    editing = true;
                    editable.replace(0, editable.length(), shown);
                    editing = false;
                    editText.setSelection(editable.length());
                }
                callback.onValidated(complete, shown.toString(), value.toString());
            }

            private boolean isFixed(char c) {
                for (int n = 0; n < slots.length(); n++) {
                    if (kinds.charAt(n) != 'v' && slots.charAt(n) == c) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static boolean accepts(char slot, char c) {
        switch (slot) {
            case '0':
            case '9':
                return Character.isDigit(c);
            case 'A':
            case 'a':
                return Character.isLetter(c);
            default:
                return Character.isLetterOrDigit(c);
        }
    }
}
