/*
 * Screen for entering an image URL. Edits are validated after a 500 ms pause, and a valid URL is
 * loaded into a preview through Picasso, IconManager or app assets, with the load callback setting
 * the button and error states. The starting URL comes from saved state or arguments; when there is
 * none and the field is empty, it is taken from the clipboard. The save and delete buttons report
 * to a host activity implementing UrlInputListener. onViewCreated creates the handler that the
 * text watcher and onPause use.
 */
package ui.urlinput;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.dialog2.ResponsiveToolbarFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.util.ImageLoader;
import org.apache.commons.lang3.StringUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.JustIconButton;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.ErrorTextView;
import cc.zenbefen.widget.themed.text.PromptTextView;

import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;
import androidx.fragment.app.FragmentActivity;

public class UrlInputFragment extends ResponsiveToolbarFragment {

    private ConstraintLayout rootLayout;
    private ThemedAppBarLayout appBar;
    private ThemedToolbar toolbar;

    private PromptTextView promptText;
    private ErrorTextView errorText;
    private EditText urlEdit;
    private JustIconButton clearButton;
    private ImageView preview;
    /**
     * onCreateView replaces this with a validator that also accepts the assets and zenbefen
     * schemes.
     */
    private UrlValidator urlValidator = new UrlValidator(new String[]{"http", "https"});
    private ThemedButton submitButton;

    /**
     * savedUrl is the URL from arguments or restored state, and it is the one kept across
     * recreation. currentUrl is what the save button reports: it is set when a load starts and
     * reset to null by a failed load.
     */
    private String savedUrl;
    private String currentUrl;

    private Handler handler;

    /**
     * -1 selects add mode (Add label, onUrlAdded), and any other value is the position being
     * edited. allowEmpty lets an empty field count as valid.
     */
    private int index = -1;
    private boolean allowEmpty = false;

    public static UrlInputFragment newInstance() {
        return new UrlInputFragment();
    }

    /**
     * A valid URL starts a preview load. An empty field is accepted only with allowEmpty, which
     * also sets currentUrl to the empty string. Anything else dims the submit button.
     */
    private final Runnable validateRunnable = new Runnable() {
        @Override
        public void run() {
            String url = urlEdit.getText().toString();
            if (urlValidator.isValid(url)) {
                loadUrl(url);
            } else if (TextUtils.isEmpty(url) && allowEmpty) {
                currentUrl = url;
                showValidState();
            } else {
                showInvalidState();
            }
        }
    };

    /**
     * Also called directly by loadUrl for icon URLs. On error it hides the preview, shows the
     * error text and clears currentUrl, so a later save reports null.
     */
    private final Callback loadCallback = new Callback() {
        @Override
        public void onSuccess() {
            preview.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);

            showClearButton();

            showValidState();
        }

        @Override
        public void onError(Exception e) {
            preview.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.VISIBLE);

            currentUrl = null;

            hideClearButton();

            showInvalidState();
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removing the pending run before reposting means validation runs once, 500 ms after
            // the last edit. Keystrokes at 0, 200 and 400 ms give a single run at 900 ms.
            handler.removeCallbacks(validateRunnable);
            handler.postDelayed(validateRunnable, 500);
        }
    };

    /**
     * Uses the same keys that onSaveInstanceState writes, so onViewCreated reads arguments and
     * restored state alike.
     */
    public static UrlInputFragment newInstanceWithArguments(int index, String url, boolean allowEmpty) {
        UrlInputFragment fragment = new UrlInputFragment();
        Bundle args = new Bundle(3);
        args.putString("url", url);
        args.putInt("index", index);
        args.putBoolean("allowEmpty", allowEmpty);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return ViewIds.layout_content;
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return rootLayout;
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout rootLayout = (ConstraintLayout) inflater.inflate(LayoutIds.fragment_url_input, container, false);
        this.rootLayout = rootLayout;

        this.appBar = rootLayout.findViewById(ViewIds.appbar);
        this.toolbar = rootLayout.findViewById(ViewIds.toolbar);
        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onBackClick);

        this.promptText = rootLayout.findViewById(ViewIds.prompt);
        this.errorText = rootLayout.findViewById(ViewIds.error);
        preview = rootLayout.findViewById(ViewIds.image);

        urlEdit = rootLayout.findViewById(ViewIds.edit_url);
        urlEdit.setSelectAllOnFocus(true);
        urlEdit.setImeActionLabel(getString(StringRes.action_go), EditorInfo.IME_ACTION_GO);
        urlEdit.setOnEditorActionListener(this::onEditorAction);
        urlEdit.addTextChangedListener(textWatcher);

        clearButton = rootLayout.findViewById(ViewIds.button_delete);
        clearButton.setOnClickListener(this::onDeleteClick);

        submitButton = rootLayout.findViewById(ViewIds.button_save);
        submitButton.setOnClickListener(this::onSaveClick);

        // Accepts four schemes, overrides the authority and path checks to pass anything, and sets
        // no option flags. As a result, the scheme and the general URL shape decide validity.
        this.urlValidator = new UrlValidator(
                new String[]{"http", "https", "assets", "zenbefen"},
                new RegexValidator(".") {
                    @Override
                    public boolean isValid(String host) {
                        return true;
                    }
                },
                0L
        ) {
            @Override
            protected boolean isValidPath(String str) {
                return true;
            }
        };

        rootLayout.setOnApplyWindowInsetsListener(this::onApplyInsets);

        return rootLayout;
    }

    private void showLoading() {
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5F);
        submitButton.setText(StringRes.loading);
    }

    /**
     * Unlike showLoading, this leaves the button enabled and only dims it, so save can still be
     * tapped.
     */
    private void showInvalidState() {
        submitButton.setText(index == -1 ? StringRes.action_add : StringRes.action_update);
        submitButton.setEnabled(true);
        submitButton.setAlpha(0.5F);
    }

    private void showValidState() {
        submitButton.setEnabled(true);
        submitButton.setAlpha(1.0F);
        submitButton.setText(index == -1 ? StringRes.action_add : StringRes.action_update);
    }

    private void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    private void hideClearButton() {
        clearButton.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * The Go key validates at once, skipping the 500 ms delay and the allowEmpty rule, and
     * consumes the action.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String url = v.getText().toString();
            if (urlValidator.isValid(url)) {
                loadUrl(url);
            } else {
                showInvalidState();
            }
            return true;
        }
        return false;
    }

    /**
     * Without a UrlInputListener host the tap does nothing. In add mode the reported index is -1.
     */
    private void onDeleteClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UrlInputListener) {
            ((UrlInputListener) activity).onUrlDeleted(index);
        }
    }

    /**
     * currentUrl may be null here (nothing loaded yet, or a failed load) or empty (accepted empty
     * field).
     */
    private void onSaveClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UrlInputListener) {
            if (index < 0) {
                ((UrlInputListener) activity).onUrlAdded(currentUrl);
            } else {
                ((UrlInputListener) activity).onUrlReplaced(index, currentUrl);
            }
        }
    }

    /**
     * Pads the app bar by the top system inset and the content by the bottom one. The insets are
     * returned unconsumed.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        appBar.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);

        View contentLayout = v.findViewById(ViewIds.layout_content);
        contentLayout.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());

        return insets;
    }

    private void loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(preview);
            return;
        }
        currentUrl = url;

        showLoading();

        final Picasso picasso = Picasso.get();

        if (url.startsWith("zenbefen") || url.startsWith("zenbefen_pair")) {
            picasso.cancelRequest(preview);
            int id = IconManager.getResId(IconManager.Icon2.fromName(url), requireContext());
            if (id == 0) {
                loadCallback.onError(new NullPointerException());
            } else {
                preview.setImageResource(id);
                loadCallback.onSuccess();
            }
        } else if (url.startsWith("assets")) {
            ImageLoader.load(requireContext(), url.replace("assets://", "file:///android_asset/"))
                    .into(preview, loadCallback);
        } else {
            picasso.invalidate(url);
            ImageLoader.load(requireContext(), url)
                    .into(preview, loadCallback);
        }
    }

    @Override
    protected void applyExtraTheme(View container, AppTheme theme) {
        super.applyExtraTheme(container, theme);

        promptText.setTextColor(theme.getColorByTag("yellow"));
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    /**
     * Stops the preview load and any pending validation while the view is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        Picasso.get().cancelRequest(preview);

        handler.removeCallbacks(validateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard is scanned only when no URL was passed in or restored and the field is
        // empty, so typed text is not replaced.
        if (TextUtils.isEmpty(savedUrl) && urlEdit.length() == 0) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData data = clipboard.getPrimaryClip();
            ClipDescription description = clipboard.getPrimaryClipDescription();

            if (data == null || description == null) {
                return;
            }

            // Takes the first plain-text item that passes validation, pairing item i with the
            // description's i-th MIME type.
            final int count = data.getItemCount();
            ClipData.Item clip;
            String mimeType;
            for (int i = 0; i < count; i++) {
                mimeType = description.getMimeType(i);
                if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(mimeType)) {
                    clip = data.getItemAt(i);
                    if (clip.getText() != null) {
                        String url = clip.getText().toString();
                        if (urlValidator.isValid(url)) {
                            // setText also fires the text watcher, so this URL is validated and
                            // loaded again after 500 ms. Calling showValidState right after
                            // loadUrl replaces the loading look, leaving the button enabled during
                            // the load.
                            urlEdit.setText(url);
                            loadUrl(url);
                            showValidState();
                            showClearButton();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores savedUrl, not the edited text or currentUrl, so after recreation the field returns to
     * the starting URL.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", savedUrl);
        outState.putInt("index", index);
        outState.putBoolean("allowEmpty", allowEmpty);
    }

    /**
     * handler must exist before urlEdit.setText, because setText fires the watcher that posts to
     * it. Restored state takes priority over arguments. With neither (newInstance()), index stays
     * -1 and allowEmpty stays false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(rootLayout);

        handler = new Handler();

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            savedUrl = savedInstanceState.getString("url");
            index = savedInstanceState.getInt("index");
            allowEmpty = savedInstanceState.getBoolean("allowEmpty");
        }

        urlEdit.setText(savedUrl);
        if (!TextUtils.isEmpty(savedUrl)) {
            if (urlValidator.isValid(savedUrl)) {
                loadUrl(savedUrl);
                showValidState();
                showClearButton();
            } else {
                showInvalidState();
            }
        } else if (allowEmpty) {
            showValidState();
        } else {
            showInvalidState();
        }
    }

}
