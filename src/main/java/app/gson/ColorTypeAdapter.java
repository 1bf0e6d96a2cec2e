package app.gson;

import com.zenbefen.android.model.additional.Color;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import hd.h_2;
import hd.i_2;
import hd.l_2;
import hd.m;

import java.lang.reflect.Type;

/**
 * Colors are stored as plain JSON numbers, converted with Color.serializeColor and
 * Color.deserializeColor.
 */
final class ColorTypeAdapter implements m<Color>, i_2<Color> {

    @Override
    public Color b(JsonElement json, Type typeOfT, h_2 context) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                int colorInt = primitive.getAsInt();
                colorInt = Color.deserializeColor(colorInt);
                return new Color(colorInt);
            }
        }

        // Anything that is not a number gives a default Color instead of failing.
        return new Color();
    }

    @Override
    public JsonElement a(Color src, Type typeOfSrc, l_2 context) {
        int colorInt = Color.serializeColor(src.getInt());
        return new JsonPrimitive(colorInt);
    }

}
