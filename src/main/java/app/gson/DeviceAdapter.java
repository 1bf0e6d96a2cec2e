/*
 * Strips the "token" property from each serialized Device JSON object as a gson-fire
 * post-processor; deserialization is left unchanged.
 */
package app.gson;

import com.zenbefen.android.model.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.gsonfire.PostProcessor;

import com.google.gson.Gson;

final class DeviceAdapter implements PostProcessor<Device> {

    @Override
    public void postSerialize(JsonElement element, Device model, Gson converter) {
        JsonObject deviceObject = element.getAsJsonObject();
        // Runs on the finished tree, so the token is dropped only from the output JSON, not from
        // the Device object.
        deviceObject.remove("token");
    }

    @Override
    public void postDeserialize(Device model, JsonElement element, Gson converter) {
    }

}
