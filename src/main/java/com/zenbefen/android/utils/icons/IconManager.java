package com.zenbefen.android.utils.icons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.Device;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Icons and images of devices, tiles and screens. An icon value is an icon font name (drawn as a
 * glyph), a bundled image "zenbefen://name" (a drawable of that name; "zenbefen_pair://name" is an
 * image that serves both button states) or an image URL.
 */
public final class IconManager {

    public static final String IMAGE_SCHEME = "zenbefen://";
    public static final String PAIR_IMAGE_SCHEME = "zenbefen_pair://";
    static final String DEFAULT_ICON = "device";
    static final String DEFAULT_IMAGE = IMAGE_SCHEME + "product";

    private static final IconManager INSTANCE = new IconManager();

    /** What the create-device screen shows: 2 shows iconValue, any other mode the layout's icon. */
    public int iconMode;
    public String iconValue;

    private IconManager() {
    }

    public static IconManager getInstance() {
        return INSTANCE;
    }

    /** A URL an image loader can open: bundled images come from assets/images, others as given. */
    public String getIconUrl(String value) {
        if (Icon2.isZenbefenImageUri(value)) {
            return "file:///android_asset/images/" + Icon2.imageName(value) + ".png";
        }
        return value;
    }

    public static Icon2 getDefaultIcon() {
        return Icon2.fromName(DEFAULT_ICON);
    }

    public static Icon2 getDeviceIcon() {
        return getDefaultIcon();
    }

    public static Icon2 getDefaultImage() {
        return Icon2.fromName(DEFAULT_IMAGE);
    }

    public static boolean isPairIcon(String value) {
        return value != null && value.startsWith(PAIR_IMAGE_SCHEME);
    }

    /** The drawable resource of a bundled image, 0 for anything else or an unknown name. */
    public static int getResId(Icon2 icon, Context context) {
        if (icon == null || icon.type != Icon2.IMAGE) {
            return 0;
        }
        return context.getResources().getIdentifier(icon.name, "drawable", context.getPackageName());
    }

    public static Drawable createDrawable(Context context, Icon2 icon) {
        return createDrawable(context, icon, Color.BLACK);
    }

    /**
     * A glyph drawable in this colour for a font icon, the drawable of a bundled image; null for a
     * URL, which is loaded by an image loader instead.
     */
    public static Drawable createDrawable(Context context, Icon2 icon, int color) {
        if (icon == null) {
            return null;
        }
        if (icon.type == Icon2.FONT) {
            return IconFontDrawable.builder(context).text(icon.glyph).color(color).build();
        }
        int resId = getResId(icon, context);
        if (resId == 0 && icon.type == Icon2.IMAGE) {
            // A bundled image without a drawable of its name is its picture in assets/images.
            try (InputStream in = context.getAssets().open("images/" + icon.name + ".png")) {
                return Drawable.createFromStream(in, icon.name);
            } catch (IOException e) {
                return null;
            }
        }
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    /** The device's own icon, or the default one. */
    public static Drawable getDeviceIcon(Device device, Context context, int color) {
        String name = device == null ? null : device.getIconName();
        return createDrawable(context, Icon2.fromName(name), color);
    }

    /**
     * An icon value taken apart. type is FONT for an icon name (glyph is what the icon font draws),
     * IMAGE for a bundled image and URL for an image address (glyph is then the value itself, the
     * key a picker selects by); name is the value's name part.
     */
    public static final class Icon2 implements Parcelable {

        public static final int URL = 0;
        public static final int IMAGE = 1;
        public static final int FONT = 2;

        public final int type;
        public final String name;
        public final String glyph;

        private Icon2(int type, String name, String glyph) {
            this.type = type;
            this.name = name;
            this.glyph = glyph;
        }

        public static boolean isZenbefenImageUri(String value) {
            return value != null && (value.startsWith(IMAGE_SCHEME) || value.startsWith(PAIR_IMAGE_SCHEME));
        }

        static boolean isImageUri(String value) {
            return isZenbefenImageUri(value) || value.contains("://");
        }

        static String imageName(String value) {
            return value.substring(value.indexOf("://") + 3);
        }

        /** The icon for any icon value; an empty value gives the default icon. */
        public static Icon2 fromName(String value) {
            if (value == null || value.isEmpty()) {
                value = DEFAULT_ICON;
            }
            if (isZenbefenImageUri(value)) {
                return new Icon2(IMAGE, imageName(value), value);
            }
            if (isImageUri(value)) {
                return new Icon2(URL, value, value);
            }
            return new Icon2(FONT, value, IconResolver.resolve(value));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Icon2)) return false;
            Icon2 icon = (Icon2) o;
            return type == icon.type && Objects.equals(name, icon.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeString(glyph);
        }

        public static final Parcelable.Creator<Icon2> CREATOR = new Parcelable.Creator<Icon2>() {
            @Override
            public Icon2 createFromParcel(Parcel source) {
                return new Icon2(source.readInt(), source.readString(), source.readString());
            }

            @Override
            public Icon2[] newArray(int size) {
                return new Icon2[size];
            }
        };
    }
}
