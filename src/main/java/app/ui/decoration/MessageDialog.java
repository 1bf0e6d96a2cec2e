/*
 * Shows a themed message dialog with an optional title, an optional message and up to three
 * buttons, all set up through the nested Builder. Builder collects the text, button labels and
 * listeners and passes itself to the private constructor. The constructor inflates the layout and
 * applies the current theme's picker colours and header font. It then hides any part left unset
 * and wires each button to run its listener and then dismiss. The window is sized to three
 * quarters of the screen width and centred, and cancel behaviour comes from the builder.
 */
package app.ui.decoration;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.core.FontManager;
import app.core.ThemesManager;

import app.ViewIds;
import app.LayoutIds;

import app.util.DimenUtils;

public class MessageDialog extends Dialog {

    /**
     * These views are looked up once in the constructor and are used by applyTheme and the button
     * wiring.
     */
    private final ThemedTextView titleView;
    private final ThemedTextView messageView;

    private final ThemedTextButton firstButton;
    private final ThemedTextButton secondButton;
    private final ThemedTextButton thirdButton;

    /**
     * Styles the dialog from the theme's picker settings. The title and message share the header
     * typeface. The title takes the header colour, while the message and all three buttons take
     * the pin type text colour, and links use the primary colour. It reads the view fields, so it
     * must run after they are looked up.
     */
    private void applyTheme(View root, ThemesManager themesManager, AppTheme appTheme) {
        Picker picker = appTheme.widgetSettings.picker;

        TextStyle headerTextStyle = appTheme.getTextStyle(picker.getHeaderTextStyle());
        String headerFont = headerTextStyle.getFont(appTheme);
        Typeface headerTypeface = FontManager.getInstance().getTypeface(getContext(), headerFont);

        int headerTextColor = appTheme.parseColor(headerTextStyle.getColor());

        TextStyle pinTypeTextStyle = appTheme.getTextStyle(appTheme.widgetSettings.picker.getPinTypeTextStyle());
        int pinTypeTextColor = appTheme.parseColor(pinTypeTextStyle.getColor());

        int backgroundColor = appTheme.parseColor(picker.getBackgroundColor());
        // The root background is a rounded drawable in the picker's background colour.
        root.setBackground(ThemeUtils.createRoundedDrawable(root.getContext(), backgroundColor));

        titleView.setTextColor(headerTextColor);
        titleView.setTypeface(headerTypeface);
        // The subpixel flag is ORed into the existing paint flags so that flags already set stay
        // on.
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        messageView.setTextColor(pinTypeTextColor);
        messageView.setTypeface(headerTypeface);
        messageView.setPaintFlags(messageView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        messageView.setLinkTextColor(appTheme.getPrimaryColor());

        firstButton.setTextColor(pinTypeTextColor);
        secondButton.setTextColor(pinTypeTextColor);
        thirdButton.setTextColor(pinTypeTextColor);
    }

    private MessageDialog(Context context, final Builder builder) {
        // The dialog theme is taken from DimenUtils, not from the caller.
        super(context, DimenUtils.getDialogTheme());

        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so the root's XML layout attributes are not
        // applied as parent params. The width is set on the window further down.
        View root = inflater.inflate(LayoutIds.messageDialog, null);
        setContentView(root);

        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.message);

        firstButton = root.findViewById(ViewIds.firstButton);
        secondButton = root.findViewById(ViewIds.secondButton);
        thirdButton = root.findViewById(ViewIds.thirdButton);

        ThemesManager themesManager = ThemesManager.getInstance();
        // The theme is applied once, at construction, so a later theme change does not restyle a
        // dialog that already exists.
        applyTheme(root, themesManager, themesManager.findCurrentTheme());

        // TextUtils.isEmpty treats null and zero-length text alike, so a title that was never set
        // hides the view.
        if (TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }

        if (TextUtils.isEmpty(builder.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(builder.message);

            // Links are detected in the message, and a LinkMovementMethod is set so that tapping
            // them works.
            LinkUtils.linkify(messageView, Linkify.ALL);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A value of -1 is the builder's marker for an unset label. Any other value is passed to
        // setText as a string resource id.
        if (builder.firstButtonText == -1) {
            firstButton.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(builder.firstButtonText);
            // Without a listener, the button only dismisses the dialog. With one, the listener
            // runs first and receives this dialog, and then the dialog is dismissed either way.
            // The listener is read from the builder at click time, not copied here.
            if (builder.firstListener == null) {
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.firstListener.onClick(MessageDialog.this);
                        dismiss();
                    }
                });
            }
        }

        // The second button follows the same pattern as the first: it is hidden on -1, and
        // dismisses after the optional listener runs.
        if (builder.secondButtonText == -1) {
            secondButton.setVisibility(View.GONE);
        } else {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(builder.secondButtonText);
            if (builder.secondListener == null) {
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.secondListener.onClick(MessageDialog.this);
                        dismiss();
                    }
                });
            }
        }

        // The third button follows the same pattern, and its label and listener can only come from
        // setThirdButton.
        if (builder.thirdButtonText == -1) {
            thirdButton.setVisibility(View.GONE);
        } else {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(builder.thirdButtonText);
            if (builder.thirdListener == null) {
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.thirdListener.onClick(MessageDialog.this);
                        dismiss();
                    }
                });
            }
        }

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The new params start as a copy of the window's current attributes, so only width,
            // height and gravity change.
            layoutParams.copyFrom(window.getAttributes());
            // The width is three quarters of the display width in pixels, multiplied before
            // dividing. A 1080 px wide display gives 3 * 1080 / 4 = 810 px.
            layoutParams.width = 3 * context.getResources().getDisplayMetrics().widthPixels / 4;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        // Both flags come from Builder, where they start as true.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
    }

    /**
     * Collects the dialog settings. Each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private CharSequence title;
        private CharSequence message;

        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;

        private FirstButtonListener firstListener;
        private SecondButtonListener secondListener;
        private ThirdButtonListener thirdListener;

        /**
         * A value of -1 keeps a button hidden, and setting a resource id makes it show.
         */
        private int firstButtonText = -1;
        private int secondButtonText = -1;
        private int thirdButtonText = -1;

        public Builder() {
        }

        /**
         * Each call builds a new dialog from the builder's current state. The dialog keeps this
         * builder for its click handlers, so later changes to its listeners reach dialogs that
         * were already created.
         */
        public MessageDialog create(Context context) {
            return new MessageDialog(context, this);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * This changes only the label. A listener set earlier is kept, and with no listener a
         * click just dismisses.
         */
        public Builder setSecondButtonText(int resId) {
            this.secondButtonText = resId;
            return this;
        }

        public Builder setSecondButton(int resId, SecondButtonListener secondButtonListener) {
            this.secondButtonText = resId;
            this.secondListener = secondButtonListener;
            return this;
        }

        public Builder setThirdButton(int resId, ThirdButtonListener thirdButtonListener) {
            this.thirdButtonText = resId;
            this.thirdListener = thirdButtonListener;
            return this;
        }

        /**
         * This sets only the first button's label, leaving any earlier listener in place.
         */
        public Builder setFirstButtonText(int resId) {
            this.firstButtonText = resId;
            return this;
        }

        public Builder setFirstButton(int resId, FirstButtonListener firstButtonListener) {
            this.firstButtonText = resId;
            this.firstListener = firstButtonListener;
            return this;
        }
    }

    /**
     * The callback is given the dialog and runs before the dialog dismisses itself.
     */
    public interface FirstButtonListener {
        void onClick(Dialog dialog);
    }

    public interface SecondButtonListener {
        void onClick(Dialog dialog);
    }

    public interface ThirdButtonListener {
        void onClick(Dialog dialog);
    }

}
