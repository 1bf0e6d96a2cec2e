/*
 * Builds and binds the preview views shown for each GroupMode and TileMode entry in the pickers.
 * The view holders pass their FrameLayout to bindGroupMode or bindTileMode. These keep the
 * container's single child when isGroupView or isTileView says it already matches the mode;
 * otherwise they clear it and ask createGroupView or createTileView for a fresh view. Each private
 * factory inflates a layout with no parent and fills it with sample text, icons and colors from
 * the theme that ThemesManager reports as current. The bind methods then turn off the preview's
 * own interaction: groups are disabled, and tiles lose state changes and pass their clicks up the
 * view tree.
 */
package app.ui.weltera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.FontManager;
import app.core.ThemesManager;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.util.BaselineShiftSpan;
import app.util.ColorUtils;
import app.util.TypefaceSpan;

import cc.zenbefen.dashboard.views.weltera.AnimatedSelectableTile;
import cc.zenbefen.dashboard.views.weltera.BaseGroupLayout;
import cc.zenbefen.dashboard.views.weltera.BaseTileLayout;
import cc.zenbefen.dashboard.views.weltera.BaseTileLayout2;
import cc.zenbefen.dashboard.views.weltera.ButtonTileLayout;
import cc.zenbefen.dashboard.views.weltera.ColorBrightnessImageView;
import cc.zenbefen.dashboard.views.weltera.ColorBrightnessTileLayout;
import cc.zenbefen.dashboard.views.weltera.DimmerShapeImageView;
import cc.zenbefen.dashboard.views.weltera.DimmerTileLayout;
import cc.zenbefen.dashboard.views.weltera.IconButtonGroupLayout;
import cc.zenbefen.dashboard.views.weltera.IconButtonTileLayout;
import cc.zenbefen.dashboard.views.weltera.IconDimmerTileLayout;
import cc.zenbefen.dashboard.views.weltera.ImageTileLayout;
import cc.zenbefen.dashboard.views.weltera.LabelValueView;
import cc.zenbefen.dashboard.views.weltera.LabelsTileLayout;
import cc.zenbefen.dashboard.views.weltera.PageTileLayout;
import cc.zenbefen.dashboard.views.weltera.SelectableTile;
import cc.zenbefen.dashboard.views.weltera.SwitchGroupLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ShapeImageView;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.IconManager;

/**
 * InflateParams is suppressed because every factory inflates with a null root. The XML root's
 * layout params are then dropped, so the bind methods add each view with explicit MATCH_PARENT
 * width and WRAP_CONTENT height.
 */
@SuppressLint("InflateParams")
final class TileLayouts {
  /**
   * Tells whether an existing child is already the view class that createGroupView would build for
   * item: ICON_BUTTON needs IconButtonGroupLayout and every other mode needs SwitchGroupLayout.
   * Keep both switches in step, or each bind will discard and rebuild the view.
   */
  static boolean isGroupView(@NonNull View view, @NonNull GroupMode item) {
    switch (item) {
      case ICON_BUTTON:
        return view instanceof IconButtonGroupLayout;
      default:
        return view instanceof SwitchGroupLayout;
    }
  }

  /**
   * group stays null when the container's first child already matches, so the bound view is reused
   * as is, and only a new view gets disabled and added. Removing all views first keeps the
   * container at one child, which isGroupView relies on because it checks only index 0.
   */
  static void bindGroupMode(@NonNull FrameLayout container, @NonNull GroupMode item) {
    BaseGroupLayout group = null;
    if (container.getChildCount() > 0) {
      if (!isGroupView(container.getChildAt(0), item)) {
        container.removeAllViews();
        group = createGroupView(container, item);
      }
    } else {
      group = createGroupView(container, item);
    }
    if (group != null) {
      // The group is disabled only at creation; a reused view keeps whatever state it already has.
      group.setEnabled(false);
      container.addView(group, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Mirrors isGroupView: ICON_BUTTON builds an icon-button group and any other mode builds a
   * switch group.
   */
  static BaseGroupLayout createGroupView(@NonNull FrameLayout parent, @NonNull GroupMode item) {
    switch (item) {
      case ICON_BUTTON:
        return createIconButtonGroup(parent.getContext());
      default:
        return createSwitchGroup(parent.getContext());
    }
  }

  /**
   * Uses the same matching rule for tiles and must stay in step with createTileView. DIMMER and
   * LEVEL share DimmerTileLayout, so switching a holder between them reuses the view. Any mode not
   * listed falls through to PageTileLayout.
   */
  static boolean isTileView(@NonNull View view, @NonNull TileMode item) {
    switch (item) {
      case LABELS:
        return view instanceof LabelsTileLayout;
      case COLOR_BRIGHTNESS:
        return view instanceof ColorBrightnessTileLayout;
      case ICON_DIMMER:
        return view instanceof IconDimmerTileLayout;
      case ICON_BUTTON:
        return view instanceof IconButtonTileLayout;
      case DIMMER:
      case LEVEL:
        return view instanceof DimmerTileLayout;
      case BUTTON:
        return view instanceof ButtonTileLayout;
      case IMAGE:
        return view instanceof ImageTileLayout;
      default:
        return view instanceof PageTileLayout;
    }
  }

  /**
   * Follows the same reuse rule as bindGroupMode: tile stays null when the first child already
   * matches, so the name, click listener and flags below are set only on a freshly created tile.
   * The name is resolved from item.getTitle() as a string resource.
   */
  static void bindTileMode(@NonNull FrameLayout container, @NonNull TileMode item) {
    BaseTileLayout2 tile = null;
    if (container.getChildCount() > 0) {
      if (!isTileView(container.getChildAt(0), item)) {
        container.removeAllViews();
        tile = createTileView(container, item);
      }
    } else {
      tile = createTileView(container, item);
    }
    if (tile != null) {
      tile.setName(container.getResources().getString(item.getTitle()));
      // Every tile click, long or short, is routed to onTileClick.
      tile.setOnTileClickListener(TileLayouts::onTileClick);

      // State change is turned off for tiles of either selectable type; tiles of neither type are
      // left unchanged.
      if (tile instanceof SelectableTile) {
        ((SelectableTile) tile).setStateChangeSupported(false);
      } else if (tile instanceof AnimatedSelectableTile) {
        ((AnimatedSelectableTile) tile).setStateChangeSupported(false);
      }

      // Status text is hidden in every preview that has a status view, except the image tile.
      TextView status = tile.getStatusView();
      // createImageTile makes its status view visible with sample text, and this exclusion keeps
      // it shown.
      if (status != null && !(tile instanceof ImageTileLayout)) {
        status.setVisibility(View.GONE);
      }

      container.addView(tile, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Factory switch that matches isTileView case by case; each case passes the container's Context
   * to a factory that returns an unattached view.
   */
  static BaseTileLayout2 createTileView(@NonNull FrameLayout parent, @NonNull TileMode item) {
    switch (item) {
      case LABELS:
        return createLabelsTile(parent.getContext());
      case COLOR_BRIGHTNESS:
        return createColorBrightnessTile(parent.getContext());
      case ICON_DIMMER:
        return createIconDimmerTile(parent.getContext());
      case ICON_BUTTON:
        return createIconButtonTile(parent.getContext());
      case DIMMER:
      case LEVEL:
        return createDimmerTile(parent.getContext());
      case BUTTON:
        return createButtonTile(parent.getContext());
      case IMAGE:
        return createImageTile(parent.getContext());
      default:
        return createPageTile(parent.getContext());
    }
  }

  /**
   * Ignores the target and the longClick flag and calls performClick on the tile's grandparent.
   * The tile's parent is the container it was added to, so the click lands on the view that holds
   * that container. The cast to View fails if that grandparent is not a View.
   */
  private static void onTileClick(@NonNull BaseTileLayout target, boolean longClick) {
    ((View) target.getParent().getParent()).performClick();
  }

  /**
   * SetTextI18n is suppressed for the literal OFF value. The icon and the value text are both
   * tinted with the color parsed from the template title text style, and the background is the
   * theme's light or dark color depending on isLight().
   */
  @SuppressLint("SetTextI18n")
  private static ButtonTileLayout createButtonTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    ButtonTileLayout buttonTileLayout =
        (ButtonTileLayout)
            LayoutInflater.from(context)
                .inflate(LayoutIds.tile_button, null, false);

    buttonTileLayout.setAlignment(TextAlignment.MIDDLE);
    buttonTileLayout.setFontSize(FontSize.MEDIUM);
    buttonTileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    buttonTileLayout
        .getIconView()
        .setIcon(
            IconManager.Icon2.fromName("zenbefen://bulb"),
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    buttonTileLayout.getValueTextView().setText("OFF");
    buttonTileLayout
        .getValueTextView()
        .setTextColor(
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    buttonTileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    buttonTileLayout.getNameTextView().setText(StringRes.tile_preview_button);

    return buttonTileLayout;
  }

  /**
   * In the color-brightness preview, the icon's shape, gradients and icon color are all derived
   * from the theme's primary color.
   */
  private static ColorBrightnessTileLayout createColorBrightnessTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    ColorBrightnessTileLayout tileLayout =
        (ColorBrightnessTileLayout)
            LayoutInflater.from(context)
                .inflate(LayoutIds.tile_color_brightness, null, false);

    tileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    ColorBrightnessImageView icon = tileLayout.getIcon();
    icon.setIconText(
        context.getString(StringRes.tile_preview_icon),
        appTheme.parseColor(
            appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    int primaryColor = appTheme.getPrimaryColor();
    // The shape background keeps the primary color's RGB and halves its alpha by integer division:
    // alpha 255 becomes 127, and alpha 0 stays 0.
    icon.setShapeBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, Color.alpha(primaryColor) / 2));
    icon.setGradientBackground(context, primaryColor);
    icon.setShapeForegroundColor(primaryColor);
    // The foreground gradient uses a tint from the app's own ColorUtils, which differs from the
    // androidx ColorUtils used for the alpha above.
    icon.setGradientForeground(context, ColorUtils.tintColor(primaryColor));
    // White when isLightColor reports the primary color as light, black otherwise.
    icon.setIconColor(ColorUtils.isLightColor(primaryColor) ? Color.WHITE : Color.BLACK);
    icon.setType(0);
    icon.setProgressLevel(5000);

    tileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    tileLayout.getNameTextView().setText(StringRes.tile_preview_color_brightness);

    return tileLayout;
  }

  /**
   * Dimmer preview; createTileView also uses it for LEVEL.
   */
  private static DimmerTileLayout createDimmerTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    DimmerTileLayout dimmerTileLayout =
        (DimmerTileLayout)
            LayoutInflater.from(context)
                .inflate(LayoutIds.tile_dimmer, null, false);

    dimmerTileLayout.setAlignment(TextAlignment.MIDDLE);
    dimmerTileLayout.setFontSize(FontSize.MEDIUM);
    dimmerTileLayout.setColors(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor(),
        appTheme.getPrimaryColor());

    dimmerTileLayout
        .getIconView()
        .setIcon(
            IconManager.Icon2.fromName("zenbefen://bulb"),
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    // smaller, raised percent suffix
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("0%");
    // RelativeSizeSpan(0.5f) draws the suffix at half the value text's size.
    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
    BaselineShiftSpan baselineShiftSpan = new BaselineShiftSpan(0.75f);

    TextStyle style = appTheme.getTextStyle(appTheme.widget.welteRa.getTileSuffixTextStyle());
    Typeface typeface = FontManager.getInstance().getTypeface(context, style.getFont(appTheme));
    // In "0%" the range 1 to 2 covers only the % sign, so the digit keeps the value view's own
    // font. All three spans share that range, and SPAN_EXCLUSIVE_INCLUSIVE would also stretch them
    // over any text appended at the end.
    spannableStringBuilder.setSpan(new TypefaceSpan(typeface), 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableStringBuilder.setSpan(sizeSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableStringBuilder.setSpan(baselineShiftSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    dimmerTileLayout.getValueTextView().setText(spannableStringBuilder);
    dimmerTileLayout
        .getValueTextView()
        .setTextColor(
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    // The title view is hidden in this preview.
    dimmerTileLayout.getTitleTextView().setVisibility(View.GONE);
    dimmerTileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    dimmerTileLayout.getNameTextView().setText(StringRes.tile_preview_dimmer);

    return dimmerTileLayout;
  }

  /**
   * Page preview, which is also the fallback for any tile mode not matched in createTileView.
   */
  private static PageTileLayout createPageTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    PageTileLayout pageTileLayout =
        (PageTileLayout)
            LayoutInflater.from(context)
                .inflate(LayoutIds.tile_page, null, false);

    pageTileLayout.setAlignment(TextAlignment.MIDDLE);
    pageTileLayout.setFontSize(FontSize.MEDIUM);
    pageTileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    // smaller, raised percent suffix
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("50%");
    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
    BaselineShiftSpan baselineShiftSpan = new BaselineShiftSpan(0.75f);

    TextStyle style = appTheme.getTextStyle(appTheme.widget.welteRa.getTileSuffixTextStyle());
    Typeface typeface = FontManager.getInstance().getTypeface(context, style.getFont(appTheme));
    // "50%" has two digits, so the suffix range moves to 2 to 3 to cover only the % sign. If the
    // sample value changes length, update every index.
    spannableStringBuilder.setSpan(new TypefaceSpan(typeface), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableStringBuilder.setSpan(sizeSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    spannableStringBuilder.setSpan(baselineShiftSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    pageTileLayout.getValueTextView().setText(spannableStringBuilder);
    pageTileLayout
        .getValueTextView()
        .setTextColor(
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    pageTileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    pageTileLayout.getNameTextView().setText(StringRes.tile_preview_page);

    return pageTileLayout;
  }

  /**
   * The labels preview disables its switch and fills up to three label rows with sample data.
   */
  private static LabelsTileLayout createLabelsTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    LabelsTileLayout labelsTileLayout =
        (LabelsTileLayout)
            LayoutInflater.from(context).inflate(LayoutIds.tile_labels, null, false);

    labelsTileLayout.setFontSize(FontSize.MEDIUM);
    labelsTileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    labelsTileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    labelsTileLayout.getNameTextView().setText(StringRes.tile_preview_labels);
    labelsTileLayout.getSwitchButton().setEnabled(false);

    LabelValueView[] labels = labelsTileLayout.getLabels();
    int labelColor =
        appTheme.parseColor(
            appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle()));
    // Stops at three labels or at the array length, whichever is smaller, so a layout with fewer
    // labels is filled without an index error. For i = 0, 1, 2 the rows read Value 1 with 3.1,
    // Value 2 with 3.14, and Value 3 with 3.141, each a prefix of the sample string.
    for (int i = 0, len = labels.length; i < 3 && i < len; i++) {
      LabelValueView label = labels[i];
      label.setIconAndLabelVisibility(true);
      label.setLabelText("Value " + (i + 1), labelColor);
      label.setValueText("3.14159265".substring(0, i + 3), labelColor);
    }

    return labelsTileLayout;
  }

  /**
   * Switch group preview with two columns, whose labels are filled the same way as in the labels
   * tile.
   */
  private static SwitchGroupLayout createSwitchGroup(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    SwitchGroupLayout groupLayout =
        (SwitchGroupLayout)
            LayoutInflater.from(context).inflate(LayoutIds.group_switch, null, false);

    groupLayout.setFontSize(FontSize.MEDIUM);
    groupLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    groupLayout.setColumns(2);

    groupLayout.getGroupNameView().setTextColor(appTheme.getContentColor());
    groupLayout.getGroupNameView().setText(StringRes.group_preview_switch);
    groupLayout.getSwitchButton().setEnabled(false);

    LabelValueView[] labels = groupLayout.getLabels();
    int labelColor =
        appTheme.parseColor(
            appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle()));
    // Same bounded loop as in createLabelsTile: at most three rows, from Value 1 with 3.1 up to
    // Value 3 with 3.141.
    for (int i = 0, len = labels.length; i < 3 && i < len; i++) {
      LabelValueView label = labels[i];
      label.setIconAndLabelVisibility(true);
      label.setLabelText("Value " + (i + 1), labelColor);
      label.setValueText("3.14159265".substring(0, i + 3), labelColor);
    }

    return groupLayout;
  }

  /**
   * Icon-button tile preview with a circular icon.
   */
  private static IconButtonTileLayout createIconButtonTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    IconButtonTileLayout tileLayout =
        (IconButtonTileLayout)
            LayoutInflater.from(context).inflate(LayoutIds.tile_icon_button, null, false);
    tileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    ShapeImageView iconView = tileLayout.getIconView();

    int primaryColor = appTheme.getPrimaryColor();

    iconView.setShape(Shape.CIRCLE);
    // The icon text comes from a string resource and is drawn white when the primary color is
    // light, black otherwise.
    iconView.setIconAndColor(
        context.getString(StringRes.tile_preview_icon),
        ColorUtils.isLightColor(primaryColor) ? Color.WHITE : Color.BLACK);
    // Half-alpha primary background, computed the same way as in createColorBrightnessTile.
    iconView.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, Color.alpha(primaryColor) / 2));
    iconView.setGradientBackground(context, primaryColor);

    tileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    tileLayout.getNameTextView().setText(StringRes.tile_preview_icon_button);

    return tileLayout;
  }

  /**
   * Icon-dimmer preview. Unlike the icon-button tile, its icon text takes the template title
   * color, while the icon color follows the light test on the primary color.
   */
  private static IconDimmerTileLayout createIconDimmerTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    IconDimmerTileLayout tileLayout =
        (IconDimmerTileLayout)
            LayoutInflater.from(context).inflate(LayoutIds.tile_icon_dimmer, null, false);

    tileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    DimmerShapeImageView iconView = tileLayout.getIconView();

    iconView.setShape(Shape.CIRCLE);
    iconView.setIconText(
        context.getString(StringRes.tile_preview_icon),
        appTheme.parseColor(
            appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));

    int primaryColor = appTheme.getPrimaryColor();
    // The background, gradients and icon color follow the same derivation as the color-brightness
    // icon, but there is no setType call.
    iconView.setShapeBackgroundColor(
        androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, Color.alpha(primaryColor) / 2));
    iconView.setGradientBackground(context, primaryColor);
    iconView.setShapeForegroundColor(primaryColor);
    iconView.setGradientForeground(context, ColorUtils.tintColor(primaryColor));
    iconView.setIconColor(ColorUtils.isLightColor(primaryColor) ? Color.WHITE : Color.BLACK);
    iconView.setProgressLevel(5000);

    tileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    tileLayout.getNameTextView().setText(StringRes.tile_preview_icon_dimmer);

    return tileLayout;
  }

  /**
   * Icon-button group preview with one column. The icon itself is disabled here, on top of the
   * group being disabled in bindGroupMode.
   */
  private static IconButtonGroupLayout createIconButtonGroup(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    IconButtonGroupLayout groupLayout =
        (IconButtonGroupLayout)
            LayoutInflater.from(context).inflate(LayoutIds.group_icon_button, null, false);

    groupLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    groupLayout.setColumns(1);

    ShapeImageView imageView = groupLayout.getIconView();

    int primaryColor = appTheme.getPrimaryColor();

    imageView.setShape(Shape.CIRCLE);
    imageView.setIconAndColor(
        context.getString(StringRes.tile_preview_icon),
        ColorUtils.isLightColor(primaryColor) ? Color.WHITE : Color.BLACK);
    imageView.setBackgroundColor(
        androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, Color.alpha(primaryColor) / 2));
    imageView.setGradientBackground(context, primaryColor);
    imageView.setEnabled(false);

    groupLayout.getGroupNameView().setTextColor(appTheme.getContentColor());
    groupLayout.getGroupNameView().setText(StringRes.group_preview_icon_button);
    // bindGroupMode has no status-hiding step, so this factory hides the group's status view
    // itself.
    groupLayout.getStatusView().setVisibility(View.GONE);

    return groupLayout;
  }

  /**
   * Image preview, the only one whose status label stays visible.
   */
  private static ImageTileLayout createImageTile(@NonNull Context context) {
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

    ImageTileLayout tileLayout =
        (ImageTileLayout)
            LayoutInflater.from(context).inflate(LayoutIds.tile_image, null, false);

    tileLayout.setBackgroundColor(
        appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

    tileLayout
        .getImageView()
        .setZenbefenImageWithColor(
            IconManager.Icon2.fromName("zenbefen://bulb"),
            appTheme.parseColor(
                appTheme.getTextStyle(appTheme.widget.welteRa.getTemplateTitleTextStyle())));
    tileLayout.getNameTextView().setTextColor(appTheme.getContentColor());
    tileLayout.getNameTextView().setText(StringRes.tile_preview_image);

    // The status view may be null, so it is configured only when present.
    TagLabelTextView statusView = tileLayout.getStatusView();
    if (statusView != null) {
      statusView.setVisibility(View.VISIBLE);
      // Uses the opposite tone to the theme: the dark color on a light theme and the light color
      // on a dark theme, both with the 0.5F argument.
      statusView.setBackgroundColor(
          appTheme.isLight() ? appTheme.getDarkColor(0.5F) : appTheme.getLightColor(0.5F));
      statusView.setText(StringRes.tile_preview_status);
    }

    return tileLayout;
  }
}
