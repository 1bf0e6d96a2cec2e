/*
 * Renders one device template as a rounded, themed card with the template's name, an icon taken
 * from its first table field or a default, a nested list of all its fields, and an add button. The
 * constructor sets up the nested RecyclerView once for each holder, bind fills it for each
 * template, and applyTheme styles the card when it is created. The add button's tag carries the
 * row position that DeviceSetupAdapter's click listener turns back into a template.
 */
package app.provisioning.ui2;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.DimenResIds;
import app.core.ThemesManager;
import app.provisioning2.ViewIds;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;
import app.util.ImageLoader;

import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.utils.icons.IconManager;

class RecentDeviceHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so DeviceSetupAdapter can cancel pending image loads on it when the row is
     * recycled.
     */
    ImageView iconView;
    private ThemedTextView nameView;
    private Separator divider;

    private ThemedTextView addButton;

    private MetaFieldAdapter deviceAdapter;

    RecentDeviceHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.iconView = itemView.findViewById(ViewIds.icon);
        this.nameView = itemView.findViewById(ViewIds.title);
        this.divider = itemView.findViewById(ViewIds.separator);
        this.addButton = itemView.findViewById(ViewIds.button_add);
        this.addButton.setOnClickListener(onClickListener);

        // The nested field list is vertical, has no fixed size because its height follows the
        // number of fields, has nested scrolling off, and has spacing between rows.
        RecyclerView metaFieldsView = itemView.findViewById(ViewIds.list);
        deviceAdapter = new MetaFieldAdapter();
        metaFieldsView.setHasFixedSize(false);
        metaFieldsView.setLayoutManager(new LinearLayoutManager(metaFieldsView.getContext(),
                RecyclerView.VERTICAL, false));
        metaFieldsView.setNestedScrollingEnabled(false);
        metaFieldsView.addItemDecoration(
                new EdgeSpacingDecoration(metaFieldsView.getResources().getDimensionPixelSize(DimenResIds.item_spacing), false));
        metaFieldsView.setAdapter(deviceAdapter);
        RecyclerView.ItemAnimator animator = metaFieldsView.getItemAnimator();
        // Change animations are off, so rebinding the fields through notifyDataSetChanged does not
        // play a change animation on rows.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    void bind(MetaTemplateStore.MetaTemplate template, String defaultImage, String imageBasePath) {
        // Fields are non-null here because DeviceSetupAdapter skips templates whose fields are
        // null.
        MetaField[] metaFields = template.getFields();

        TableMetaField imageMeta = null;
        // Only the first TableMetaField supplies the image; any later ones are ignored.
        for (MetaField field : metaFields) {
            if (field instanceof TableMetaField) {
                imageMeta = (TableMetaField) field;
                break;
            }
        }

        nameView.setText(template.getName());

        // The path is imageBasePath plus the selected image name, so a base of "img/" and a
        // selection of "pump.png" give "img/pump.png"; with no table field or no selection it
        // stays defaultImage.
        String imagePath = defaultImage;
        if (imageMeta != null && imageMeta.getSelectedImage() != null) {
            imagePath = imageBasePath + imageMeta.getSelectedImage();
        }
        // An empty path sets the default icon directly; otherwise the default icon only fills in
        // as a placeholder while the image loads.
        if (TextUtils.isEmpty(imagePath)) {
            iconView.setImageDrawable(
                    IconManager.createDrawable(iconView.getContext(), IconManager.getDefaultIcon())
            );
        } else {
            ImageLoader.load(iconView.getContext(), imagePath)
                    .placeholder(IconManager.createDrawable(iconView.getContext(), IconManager.getDefaultIcon()))
                    .into(iconView);
        }

        deviceAdapter.setFields(metaFields);

        // the click listener reads the row position back from the tag
        addButton.setTag(getAdapterPosition());
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        divider.onThemeLoaded(theme);
        ProvisioningStyle.DeviceSetupScreenStyle style = theme.provisioning.getDeviceSetupScreenStyle();
        nameView.applyTextStyle(theme, style.getRecentDeviceNameTextStyle());

        addButton.applyTextStyle(theme, theme.provisioning.getAddDeviceButtonTextStyle());


        // The card background is a rounded rectangle in the theme's body background colour, with
        // the corner radius converted from dp to pixels.
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setShape(GradientDrawable.RECTANGLE);
        gDrawable.setColor(theme.parseColor(theme.widgetSettings.body.getBackgroundColor()));
        gDrawable.setCornerRadius(DimenUtils.dpToPx(style.getRecentDeviceCornersRadius(), itemView.getContext()));
        itemView.setBackground(gDrawable);

        ShadowStyle shadowStyle = theme.getShadowStyle(style.getRecentElementShadow());
        // Elevation is set only when the theme defines the named shadow style; otherwise the view
        // keeps its default.
        if (shadowStyle != null) {
            ViewCompat.setElevation(itemView, shadowStyle.getElevation(itemView.getContext()));
        }
        iconView.setBackgroundColor(theme.parseColor(style.getRecentDeviceIconBgColor(),
                style.getRecentDeviceIconBgAlpha()));
    }

}
