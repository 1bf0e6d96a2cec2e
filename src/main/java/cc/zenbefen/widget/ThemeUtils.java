/*
 * Applies an AppTheme to views and builds themed drawables. applyTextStyle resolves a TextStyle's
 * font through FontManager and sets the size in sp, caps, colours and line spacing; styleSnackbar
 * and applyHeaderStyle choose a style from the theme and pass it through applyTextStyle.
 * applyThemeToView, applyThemeToChildren and applyPrimaryFont walk a view tree, setting the
 * primary font on text views and calling onThemeLoaded on ThemeCallback views. The drawable
 * builders combine oval GradientDrawables, IconFontDrawable glyphs and StateListDrawables that
 * show a filled or dotted look for checked or selected states and a 2 dp ring otherwise. Nothing
 * is stored between calls.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.PasswordTransformationMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.AppStrings;
import app.base.DimenResIds;
import app.core.FontManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.res.ViewIds;
import app.util.DimenUtils;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.google.android.material.snackbar.Snackbar;

/**
 * Theme utils class.
 */
public final class ThemeUtils {

    public static void applyTextStyle(TextView textView, AppTheme theme, TextStyle textStyle) {
        // A null argument makes the call a no-op, which lets styleSnackbar pass the result of a
        // view lookup without checking it.
        if (textStyle == null || textView == null) {
            return;
        }
        Context context = textView.getContext();
        String fontName = textStyle.getFont(theme);
        Typeface typeface = FontManager.getInstance().getTypeface(context, fontName);
        // If FontManager cannot supply the font, the view keeps its current typeface and paint
        // flags.
        if (typeface != null) {
            textView.setTypeface(typeface);
            // The flag is ORed into the existing paint flags, so the other flags are kept.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        int textSize = textStyle.getSize();
        // The style's size is read as sp, so it follows the user's font scale; the same integer is
        // compared with the line height below.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Password fields skip setAllCaps because it installs its own transformation method, which
        // would replace the password masking.
        if (!(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) textView.setAllCaps(textStyle.isUppercase());
        if (textStyle.isUppercase() && !(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            // The stored text is also rewritten in upper case with the default locale; toString
            // drops any spans the text carried, and text set on the view later is not rewritten.
            textView.setText(textView.getText().toString().toUpperCase());
        }

        textView.setTextColor(theme.parseColor(textStyle.getColor(), textStyle.getAlpha()));
        // Links take the project-wide link colour, not the colour of the style being applied.
        textView.setLinkTextColor(theme.parseColor(theme.projectStyle.getLinkColor()));

        int lineHeight = textStyle.getLineHeight();
        // For example, lineHeight 24 and size 16 give a multiplier of 1.5f, and the 1.0f factor
        // keeps 24/16 from being truncated to 1; a line height at or below the size leaves the
        // spacing as it was.
        if (lineHeight > textSize) {
            textView.setLineSpacing(0, lineHeight * 1.0f / textSize);
        }
    }

    public static void applyThemeToView(View view, AppTheme theme) {
        // Unlike applyTextStyle, this sets the typeface even when FontManager returns null.
        if (view instanceof TextView) {
            Typeface typeface = FontManager.getInstance().getTypeface(view.getContext(), theme.getFont("primary"));
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        // Descendants are notified before this view's own onThemeLoaded runs, so a callback here
        // runs after its children have been notified.
        if (view instanceof ViewGroup) {
            applyThemeToChildren((ViewGroup) view, theme);
        }

        if (view instanceof ThemeCallback) {
            ((ThemeCallback) view).onThemeLoaded(theme);
        }
    }

    /**
     * Descendants only receive ThemeCallback notifications here, and their fonts are not changed;
     * the walk is depth first, and each child is notified before its own children.
     */
    public static void applyThemeToChildren(ViewGroup parent, AppTheme theme) {
        for (int i=0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ThemeCallback) {
                ((ThemeCallback) child).onThemeLoaded(theme);
            }
            if (child instanceof ViewGroup) {
                applyThemeToChildren((ViewGroup) child, theme);
            }
        }
    }

    public static void styleSnackbar(Snackbar snackbar) {
        // Uses the current theme instead of a theme argument, so a call after a theme switch picks
        // up the new colours.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        snackbar.getView().setBackgroundColor(
                theme.parseColor(theme.projectStyle.getMessageBackgroundColor()));

        TextStyle textStyle = theme.getTextStyle(theme.projectStyle.getMessageTextStyle());
        // The text view is found by id inside the Snackbar's view; if it is missing,
        // applyTextStyle receives null and returns without styling.
        TextView messageView = (TextView) snackbar.getView().findViewById(ViewIds.snackbarText);
        applyTextStyle(messageView, theme, textStyle);
    }

    public static void applyHeaderStyle(TextView textView, AppTheme theme) {
        applyTextStyle(textView, theme, theme.getTextStyle(theme.header.getTextStyle()));
    }

    public static StateListDrawable createSecondaryStateDrawable(Context context, AppTheme theme,
                                                                 AlertLevel level, boolean compat) {
        // A null level falls back to the theme's secondary colour; otherwise the level supplies
        // its colour for this theme.
        int color = level == null ? theme.getSecondaryColor() : level.getColor(theme);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // A zero-width stroke leaves the filled oval without a border.
        background.setStroke(0, 0);
        background.setColor(color);

        DimenUtils.dpToPx(4, context);

        // A StateListDrawable uses the first entry whose state set matches, so the checked and
        // selected entries must come before the WILD_CARD entry, which matches any state and
        // serves as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, background);
        // With compat, a selected view also shows the filled oval.
        if (compat) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, background);
        }

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        // The fallback is a transparent oval with a 2 dp stroke, so an unchecked view shows a ring
        // in the colour that fills the checked one.
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    public static StateListDrawable createSecondaryIconStateDrawable(Context context, AppTheme theme,
                                                                     AlertLevel level, boolean compat) {
        int color = level == null ? theme.getSecondaryColor() : level.getColor(theme);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(0, 0);
        background.setColor(color);

        // The glyph is fixed at 30 dp with 8 dp padding, whatever bounds the drawable is given.
        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.checkedIcon))
                .color(theme.getLightColor())
                .sizeDp(30)
                .paddingDp(8)
                .centered(true)
                .build();

        // The checked glyph is drawn above the filled oval; the selected entry wraps the same
        // background and glyph instances in a LayerDrawable of its own.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new LayerDrawable(new Drawable[]{background, d}));
        if (compat) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(new Drawable[]{background, d}));
        }

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    /**
     * Passes a null level, so the secondary colour is used.
     */
    public static StateListDrawable createDefaultIconStateDrawable(Context context, AppTheme theme,
                                                                     boolean compat) {
        return createSecondaryIconStateDrawable(context, theme, null, compat);
    }

    public static StateListDrawable createPositiveIconStateDrawable(Context context, AppTheme theme,
                                                                     boolean compat, int size) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(0, 0);
        background.setColor(theme.getPositiveColor());
        // setSize gives the oval an intrinsic size of size by size pixels, which the drawable
        // reports to its view.
        background.setSize(size, size);

        // The glyph padding is a quarter of the size on each side, so size 48 gives 12 px.
        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.checkedIcon))
                .color(theme.getLightColor())
                .sizePx(size)
                .paddingPx(size / 4)
                .centered(true)
                .build();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                new LayerDrawable(new Drawable[]{background, d}));
        if (compat) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    new LayerDrawable(new Drawable[]{background, d}));
        }

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        // The ring always uses the positive colour, because this builder takes no level.
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), theme.getPositiveColor());
        unfilledBackground.setColor(Color.TRANSPARENT);
        unfilledBackground.setSize(size, size);

        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    public static Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The corner radius comes from a dimension resource, converted to whole pixels by
        // getDimensionPixelSize.
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(DimenResIds.cornerRadius));
        return drawable;
    }

    /**
     * Built like createPositiveIconDrawable but with the critical colour and glyph, and it has no
     * states.
     */
    public static LayerDrawable createCriticalIconDrawable(Context context, AppTheme theme, int size) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(0, 0);
        background.setColor(theme.getCriticalColor());
        background.setSize(size, size);

        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.criticalIcon))
                .color(theme.getLightColor())
                .sizePx(size)
                .paddingPx(size / 4)
                .centered(true)
                .build();

        return new LayerDrawable(new Drawable[]{background, d});
    }

    public static StateListDrawable createPositiveLevelIconStateDrawable(Context context, AppTheme theme,
                                                                         AlertLevel level, boolean compat) {
        int color = level == null ? theme.getPositiveColor() : level.getColor(theme);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // Here the filled oval has a 2 dp border in the light colour, while the filled ovals of
        // the secondary builders have no border.
        background.setStroke(DimenUtils.dpToPx(2, context), theme.getLightColor());
        background.setColor(color);

        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.checkedIcon))
                .color(theme.getLightColor())
                .sizeDp(30)
                .paddingDp(8)
                .centered(true)
                .build();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                new LayerDrawable(new Drawable[]{background, d}));
        if (compat) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    new LayerDrawable(new Drawable[]{background, d}));
        }

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    /**
     * Same as createPositiveLevelIconStateDrawable except that both ovals get an intrinsic size;
     * the glyph stays at 30 dp with 8 dp padding whatever the size.
     */
    public static StateListDrawable createPositiveLevelSizedIconStateDrawable(Context context, AppTheme theme,
                                                                         AlertLevel level, boolean compat, int size) {
        int color = level == null ? theme.getPositiveColor() : level.getColor(theme);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(DimenUtils.dpToPx(2, context), theme.getLightColor());
        background.setColor(color);
        background.setSize(size, size);

        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.checkedIcon))
                .color(theme.getLightColor())
                .sizeDp(30)
                .paddingDp(8)
                .centered(true)
                .build();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                new LayerDrawable(new Drawable[]{background, d}));
        if (compat) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    new LayerDrawable(new Drawable[]{background, d}));
        }

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        unfilledBackground.setSize(size, size);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    /**
     * A selected view shows a ring with a solid dot inside; every other state, checked included,
     * shows the ring alone.
     */
    public static StateListDrawable createPositiveLevelRingStateDrawable(Context context, AppTheme theme,
                                                                        AlertLevel level) {
        int color = level == null ? theme.getPositiveColor() : level.getColor(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable ringBackground = new GradientDrawable();
        ringBackground.setShape(GradientDrawable.OVAL);
        ringBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        ringBackground.setColor(Color.TRANSPARENT);

        GradientDrawable circleBackground = new GradientDrawable();
        circleBackground.setShape(GradientDrawable.OVAL);
        circleBackground.setStroke(0, 0);
        circleBackground.setColor(color);

        LayerDrawable w = new LayerDrawable(new Drawable[]{ringBackground, circleBackground});
        int inset = DimenUtils.dpToPx(6, context);
        // Layer 1, the dot, is inset 6 dp from each edge of the ring's bounds, so a 40 dp box
        // gives a 28 dp dot.
        w.setLayerInset(1, inset, inset, inset, inset);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                w);

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    public static StateListDrawable createPositiveLevelSizedRingStateDrawable(Context context, AppTheme theme,
                                                                              AlertLevel level, int size) {
        int color = level == null ? theme.getPositiveColor() : level.getColor(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable ringBackground = new GradientDrawable();
        ringBackground.setShape(GradientDrawable.OVAL);
        ringBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        ringBackground.setColor(Color.TRANSPARENT);
        ringBackground.setSize(size, size);

        GradientDrawable circleBackground = new GradientDrawable();
        circleBackground.setShape(GradientDrawable.OVAL);
        circleBackground.setStroke(0, 0);
        circleBackground.setColor(color);
        // The dot's intrinsic size is half the ring's and the inset is a quarter on each side, so
        // size 48 gives a 24 px dot both ways; integer division can make them differ, as size 10
        // gives an inset of 2 (a 6 px dot) but an intrinsic size of 5.
        circleBackground.setSize(size / 2, size / 2);

        LayerDrawable w = new LayerDrawable(new Drawable[]{ringBackground, circleBackground});
        int inset = size / 4;
        w.setLayerInset(1, inset, inset, inset, inset);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                w);

        GradientDrawable unfilledBackground = new GradientDrawable();
        unfilledBackground.setShape(GradientDrawable.OVAL);
        unfilledBackground.setStroke(DimenUtils.dpToPx(2, context), color);
        unfilledBackground.setColor(Color.TRANSPARENT);
        unfilledBackground.setSize(size, size);
        stateListDrawable.addState(StateSet.WILD_CARD, unfilledBackground);

        return stateListDrawable;
    }

    /**
     * The same layers as the checked entry of createPositiveIconStateDrawable, with no state
     * handling.
     */
    public static LayerDrawable createPositiveIconDrawable(Context context, AppTheme theme, int size) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(0, 0);
        background.setColor(theme.getPositiveColor());
        background.setSize(size, size);

        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(context.getString(AppStrings.checkedIcon))
                .color(theme.getLightColor())
                .sizePx(size)
                .paddingPx(size / 4)
                .centered(true)
                .build();

        return new LayerDrawable(new Drawable[]{background, d});
    }

    /**
     * An oval in the level colour with the checked glyph, size px across.
     */
    public static LayerDrawable createCheckDrawable(Context context, AppTheme theme, AlertLevel level, int size) {
        return createLevelIconDrawable(context, theme, level, context.getString(AppStrings.checkedIcon), size);
    }

    /**
     * An oval in the level colour with the critical glyph, size px across.
     */
    public static LayerDrawable createAlertIconDrawable(Context context, AppTheme theme, AlertLevel level, int size) {
        return createLevelIconDrawable(context, theme, level, context.getString(AppStrings.criticalIcon), size);
    }

    /**
     * level is used without a null check, so both callers need a non-null level; the oval has no
     * border stroke.
     */
    private static LayerDrawable createLevelIconDrawable(Context context, AppTheme theme, AlertLevel level,
                                                         String glyph, int size) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(level.getColor(theme));
        background.setSize(size, size);

        // Light themes draw the glyph in the light colour and other themes in the dark colour.
        IconFontDrawable d = IconFontDrawable.builder(context)
                .text(glyph)
                .color(theme.isLight() ? theme.getLightColor() : theme.getDarkColor())
                .sizePx(size)
                .paddingPx(size / 4)
                .centered(true)
                .build();

        return new LayerDrawable(new Drawable[]{background, d});
    }

    /**
     * Uses the current theme from ThemesManager and touches only fonts and ThemeCallback
     * notifications.
     */
    public static void applyDefaultTheme(View rootView) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        applyPrimaryFont(rootView, theme);
    }

    /**
     * The root gets the font but no onThemeLoaded call. Each direct child goes through
     * applyThemeToView, which sets the font on that child and notifies ThemeCallback views, but
     * deeper views only receive onThemeLoaded through applyThemeToChildren.
     */
    private static void applyPrimaryFont(View rootView, AppTheme theme) {
        if (rootView instanceof TextView) {
            Typeface typeface = FontManager.getInstance().getTypeface(rootView.getContext(), theme.getFont("primary"));
            ((TextView) rootView).setTypeface(typeface);
            ((TextView) rootView).setPaintFlags(((TextView) rootView).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        if (rootView instanceof ViewGroup) {
            //apply for all children
            ViewGroup parent = (ViewGroup) rootView;
            // Children are visited from the last index to the first, which sets the order in which
            // their callbacks run.
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                applyThemeToView(parent.getChildAt(i), theme);
            }
        }
    }

}
