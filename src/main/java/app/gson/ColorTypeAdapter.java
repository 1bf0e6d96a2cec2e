/*
 * Converts Color to and from a JSON number. The integer goes through Color.serializeColor on write
 * and Color.deserializeColor on read. Input that is not a number, such as a string or an object,
 * yields a default Color instead of an error.
 */
package app.gson;

import com.zenbefen.android.model.additional.Color;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ColorTypeAdapter implements JsonSerializer<Color>, JsonDeserializer<Color> {

    @Override
    public Color deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                int colorInt = primitive.getAsInt();
                // The integer from the JSON is passed through Color.deserializeColor before it is
                // wrapped in a Color.
                colorInt = Color.deserializeColor(colorInt);
                return new Color(colorInt);
            }
        }

        // Reached for every non-numeric input.
        return new Color();
    }

    @Override
    public JsonElement serialize(Color src, Type typeOfSrc, JsonSerializationContext context) {
        int colorInt = Color.serializeColor(src.getInt());
        return new JsonPrimitive(colorInt);
    }

}
