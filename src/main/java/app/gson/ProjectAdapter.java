package app.gson;

import com.zenbefen.android.model.Project;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fg.d_2;

import hd.Gson;

/**
 * Used by the project converter. Strips the publishing, preview and parent fields from each
 * serialized project.
 */
final class ProjectAdapter implements d_2<Project> {

    @Override
    public void b(JsonElement element, Project model, Gson converter) {
        JsonObject projectObject = element.getAsJsonObject();

        projectObject.remove("publishing");
        projectObject.remove("isPreview");
        projectObject.remove("parentId");
    }

    @Override
    public void a(Project model, JsonElement element, Gson converter) {
    }

}
