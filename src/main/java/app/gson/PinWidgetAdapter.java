/*
 * Widget post-processor for the project converter. After the inherited
 * NotSupportedWidgetSerializer step, it removes stored pin values so that only the widget setup is
 * written.
 */
package app.gson;

import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.Gson;

final class PinWidgetAdapter extends NotSupportedWidgetSerializer {

    @Override
    public void postSerialize(JsonElement element, Widget model, Gson converter) {
        // The inherited step runs first, so value removal acts on whatever JSON it leaves.
        super.postSerialize(element, model, converter);

        JsonObject widgetObject = element.getAsJsonObject();

        //remove pin values
        if (model instanceof MultiPinWidget) {
            // Expects a "pins" array of objects; each entry loses its "value", so
            // [{"value":"1","pin":2}] becomes [{"pin":2}].
            JsonArray pinsArray = widgetObject.getAsJsonArray("pins");
            int size = pinsArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject pinObject = pinsArray.get(i).getAsJsonObject();
                pinObject.remove("value");
            }
        } else if (model instanceof OnePinWidget) {
            widgetObject.remove("value");
        }
    }

}
