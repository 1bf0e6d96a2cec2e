/*
 * Holds the search row. The constructor caps input at 50 characters and hides the keyboard on the
 * usual IME submit actions. It also lets the field take touch focus only after a tap, removing
 * that again once focus is lost. ClientsAdapter attaches and detaches the text watcher and refills
 * the field with the current query.
 */
package app.clients;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.SearchBinding;
import app.util.DimenUtils;

import org.apache.commons.lang3.ArrayUtils;

class SearchViewHolder extends RecyclerView.ViewHolder {

    SearchBinding binding;

    SearchViewHolder(SearchBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        final EditText searchField = binding.searchField;

        // The length filter is appended to the field's existing filters instead of replacing them.
        searchField.setFilters(ArrayUtils.add(searchField.getFilters(), new InputFilter.LengthFilter(50)));
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // IME_NULL covers a hardware Enter key. Returning true consumes the action so
                // nothing else handles it.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    DimenUtils.hideKeyboard(v.getContext(), (EditText) v);
                    return true;
                }
                return false;
            }
        });
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The field becomes touch-focusable only on tap. The focus request and keyboard
                // are posted so they run after this click has been handled.
                view.setFocusableInTouchMode(true);
                view.post(() -> {
                    view.requestFocus();
                    DimenUtils.showKeyboard(view);
                });
            }
        });
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus removes touch focusability again, so the next focus again goes
                // through a tap and the click listener.
                if (!hasFocus) {
                    view.setFocusableInTouchMode(false);
                    DimenUtils.hideKeyboard(view.getContext(), (EditText) view);
                }
            }
        });
    }
}
