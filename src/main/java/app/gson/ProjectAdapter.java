/*
 * Removes the publishing, isPreview and parentId properties from each serialized Project JSON
 * object; deserialization is left unchanged.
 */
package app.gson;

import com.zenbefen.android.model.Project;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.gsonfire.PostProcessor;

import com.google.gson.Gson;

final class ProjectAdapter implements PostProcessor<Project> {

    @Override
    public void postSerialize(JsonElement element, Project model, Gson converter) {
        JsonObject projectObject = element.getAsJsonObject();

        // Removing an absent key does no harm, because JsonObject.remove then just returns null.
        projectObject.remove("publishing");
        projectObject.remove("isPreview");
        projectObject.remove("parentId");
    }

    @Override
    public void postDeserialize(Project model, JsonElement element, Gson converter) {
    }

}
