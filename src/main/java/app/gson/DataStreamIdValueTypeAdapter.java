/*
 * Maps DataStreamIdValue to a JSON object with an integer "dataStreamId" and an optional primitive
 * "value". On read, the JSON type decides the Java value type; on write, the Java type decides the
 * JSON type. A missing value gives the id-only constructor. Otherwise booleans, whole numbers,
 * fractional numbers and everything else become boolean, int, double and string values.
 */
package app.gson;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class DataStreamIdValueTypeAdapter implements JsonSerializer<DataStreamIdValue>, JsonDeserializer<DataStreamIdValue> {

    @Override
    public DataStreamIdValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The input must be an object with a primitive dataStreamId, or Gson's accessors throw.
        JsonObject jObj = json.getAsJsonObject();

        int dataStreamId = jObj.getAsJsonPrimitive("dataStreamId").getAsInt();
        JsonPrimitive valueJsonObj = jObj.getAsJsonPrimitive("value");
        // An absent "value" property leads to the id-only constructor.
        if (valueJsonObj == null) {
            return new DataStreamIdValue(dataStreamId);
        } else if (valueJsonObj.isBoolean()) {
            return new DataStreamIdValue(dataStreamId, valueJsonObj.getAsBoolean());
        } else if (valueJsonObj.isNumber()) {
            Number number = valueJsonObj.getAsNumber();
            // Example: 2.0 gives intValue 2, which equals doubleValue 2.0, so it is stored as int
            // 2. 2.5 gives 2, which differs from 2.5, so it stays a double. 3000000000 overflows
            // intValue, fails the comparison the same way, and also stays a double.
            int intValue = number.intValue();
            double doubleValue = number.doubleValue();
            //we need to verify if it's integer in our dataStream
            //2.000 will be int
            if (intValue == doubleValue) {
                return new DataStreamIdValue(dataStreamId, intValue);
            } else {
                return new DataStreamIdValue(dataStreamId, doubleValue);
            }
        } else {
            // Strings, and any primitive not matched above, become string values.
            return new DataStreamIdValue(dataStreamId, valueJsonObj.getAsString());
        }
    }

    @Override
    public JsonElement serialize(DataStreamIdValue src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dataStreamId", src.getDataStreamId());
        Object value = src.getValue();
        // A null value leaves out the "value" property, and read maps that back to the id-only
        // constructor.
        if (value != null) {
            // Short, Integer, Float, Double and Boolean keep their JSON number or boolean type.
            // Any other object, such as a String, is written as its toString text.
            if (value instanceof Short) {
                jsonObject.addProperty("value", (Short) value);
            } else if (value instanceof Integer) {
                jsonObject.addProperty("value", (Integer) value);
            } else if (value instanceof Float) {
                jsonObject.addProperty("value", (Float) value);
            } else if (value instanceof Double) {
                jsonObject.addProperty("value", (Double) value);
            } else if (value instanceof Boolean) {
                jsonObject.addProperty("value", (Boolean) value);
            } else {
                jsonObject.addProperty("value", value.toString());
            }
        }
        return jsonObject;
    }

}
