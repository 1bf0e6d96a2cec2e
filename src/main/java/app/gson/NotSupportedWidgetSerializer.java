/*
 * Gson-fire post-processor that only acts on NotSupportedWidget models; other Widget types pass
 * through untouched. After deserialization it copies the source object's top-level properties into
 * the widget's value map. Before output it strips the values, pins, pin and pinType properties
 * that Gson produced, then writes the stored properties back at top level.
 */
package app.gson;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.gson.Gson;

import java.util.Map.Entry;
import java.util.Set;
import io.gsonfire.PostProcessor;

/**
 * Post-processor that keeps every property of a not-supported widget as a raw value
 * and writes those values back as properties on serialization.
 */
class NotSupportedWidgetSerializer implements PostProcessor<Widget> {

    @Override
    public void postDeserialize(Widget model, JsonElement array, Gson gson) {
        // The type is read before the instanceof check. A not-supported widget with no type is
        // then set to NOT_SUPPORTED.
        WidgetType widgetType = model.getType();
        if (model instanceof NotSupportedWidget) {
            JsonObject jObj = array.getAsJsonObject();
            NotSupportedWidget notSupportedWidget = (NotSupportedWidget) model;
            Set<Entry<String, JsonElement>> set = jObj.entrySet();
            for (Entry<String, JsonElement> entry : set) {
                // Every top-level property is stored, including ones Gson already mapped onto
                // fields.
                notSupportedWidget.addValue(entry.getKey(), entry.getValue());
            }
            if (widgetType == null) {
                notSupportedWidget.setType(WidgetType.NOT_SUPPORTED);
            }
        }
    }

    /**
     * Serialize data into properties
     */
    @Override
    public void postSerialize(JsonElement json, Widget model, Gson gson) {
        if (model instanceof NotSupportedWidget) {
            NotSupportedWidget notSupportedWidget = (NotSupportedWidget) model;

            JsonObject jObj = json.getAsJsonObject();

            //remove the values and pin fields
            jObj.remove("values");
            jObj.remove("pins");
            jObj.remove("pin");
            jObj.remove("pinType");

            //some values were deserialized so we need to serialize them to properties
            Set<Entry<String, JsonElement>> values = notSupportedWidget.getValues().entrySet();
            for (Entry<String, JsonElement> value : values) {
                JsonElement element = value.getValue();
                // Primitives are re-added according to their kind. addProperty replaces any
                // property of the same name that Gson already wrote, so the stored raw value wins.
                // For example, a stored "color": 5 overrides whatever a color field serialized to.
                if (element.isJsonPrimitive()) {
                    JsonPrimitive jPrim = element.getAsJsonPrimitive();
                    if (jPrim.isBoolean()) {
                        jObj.addProperty(value.getKey(), jPrim.getAsBoolean());
                    } else if (jPrim.isNumber()) {
                        jObj.addProperty(value.getKey(), jPrim.getAsNumber());
                    } else if (jPrim.isString()) {
                        jObj.addProperty(value.getKey(), jPrim.getAsString());
                    }
                } else {
                    // Objects, arrays and JSON null are added unchanged.
                    jObj.add(value.getKey(), element);
                }
            }
        }
    }

}
