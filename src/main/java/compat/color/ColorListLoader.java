/*
 * Loads color state lists by resource id, caching them per Context on older Android versions. On
 * API 23 and later the framework call is used directly. Below that, loadColorStateList checks a
 * weak per-Context cache, then inflates the XML itself, and falls back to ContextCompat when
 * neither gives a result. Each cache entry keeps the Configuration it was built under and is
 * dropped once the context's configuration no longer equals it. All cache access goes through one
 * lock, and a per-thread TypedValue is reused to test whether an id is a plain color.
 */
package compat.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;
import androidx.core.content.res.ColorStateListInflaterCompat;

@SuppressLint("RestrictedAPI")
public final class ColorListLoader {

    /**
     * One TypedValue per thread, reused by isColorResource so lookups do not allocate each time.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Weak keys let a Context that is no longer referenced elsewhere be collected along with its
     * cached lists.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorList>> colorCache = new WeakHashMap<>(0);
    /**
     * Guards colorCache and the SparseArrays inside it, neither of which is synchronized on its
     * own.
     */
    private static final Object cacheLock = new Object();

    private static void storeColorList(@NonNull Context context, @ColorRes int resId,
                                       @NonNull ColorStateList colorStateList) {
        synchronized (cacheLock) {
            // Creates the context's entry map on the first store.
            SparseArray<CachedColorList> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(context, entries);
            }
            // The configuration in use at store time is kept so getCachedColorList can spot a
            // later change.
            entries.append(resId, new CachedColorList(colorStateList, context.getResources().getConfiguration()));
        }
    }

    @Nullable
    private static ColorStateList getCachedColorList(@NonNull Context context, @ColorRes int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorList> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CachedColorList entry = entries.get(resId);
                if (entry != null) {
                    // A hit counts only while the configuration still equals the stored one; a
                    // rotation that changes orientation, for example, evicts the entry.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // Configuration has changed, so remove the cached list
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static ColorStateList loadColorStateList(@NonNull Context context, @ColorRes int resId) {
        // On API 23 and later the framework resolves the list itself, so the cache is not used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        final ColorStateList tint = getCachedColorList(context, resId);
        if (tint != null) {
            return tint;
        }
        // Cache miss: inflate and store. A null result means the id is a plain color or inflation
        // failed.
        ColorStateList colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null) {
            storeColorList(context, resId, colorStateList);
            return colorStateList;
        }
        // Fallback for plain colors and failed inflation; its result is not cached.
        return ContextCompat.getColorStateList(context, resId);
    }

    @Nullable
    public static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resId) {
        // Drawables go through AppCompat's internal resource manager; this class adds no caching
        // of its own.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    @NonNull
    private static TypedValue obtainTypedValue() {
        // Creates this thread's TypedValue on first use.
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    @Nullable
    private static ColorStateList inflateColorStateList(@NonNull Context context, @ColorRes int resId) {
        if (isColorResource(context, resId)) {
            // The resource is a plain color value, not a color state list file, so leave it
            // to the framework.
            return null;
        }
        final Resources r = context.getResources();
        // The parser must be closed on every path, which the finally block does even when
        // inflation throws.
        final XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            parser.close();
        }
    }

    /**
     * Returns true if the resource resolves to an integer color
     */
    private static boolean isColorResource(@NonNull Context context, @ColorRes int id) {
        final Resources r = context.getResources();
        final TypedValue value = obtainTypedValue();
        // Resolving references means an id that points at another color resource is judged by its
        // final value.
        r.getValue(id, value, true /* resolve */);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CachedColorList {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorList(@NonNull ColorStateList colorStateList,
                        @NonNull Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }

    }
}
