/*
 * Keeps a short history of meta-field templates for each hardware id, stored as a JSON array in
 * the preferences from UserPreferences under "meta_templates_" plus the id. addTemplate reads the
 * array, skips duplicates and appends, dropping the oldest entry once five are stored.
 * getTemplates reads the array back. Both go through ModelGson, so the written and parsed forms
 * agree.
 */
package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;

import java.lang.reflect.Type;
import java.util.Arrays;

import app.gson.ModelGson;
import app.base.UserPreferences;
import com.google.gson.Gson;

public class MetaTemplateStore extends UserPreferences {

    public MetaTemplateStore(Context context, String template, int id) {
        super(context, template, id);
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed. In the
     * second case the key is also removed, so the bad value is not parsed again.
     */
    public MetaTemplate[] getTemplates(int hardwareId) {
        SharedPreferences sp = getPrefs();
        String json = sp.getString("meta_templates_" + hardwareId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Type ptype = new TypeToken<MetaTemplate[]>(){}.getType();
        try {
            return ModelGson.createGson().fromJson(json, ptype);
        } catch (JsonParseException e) {
            sp.edit().remove("meta_templates_" + hardwareId).apply();
            return null;
        }
    }

    public void addTemplate(int hardwareId, MetaTemplate template) {
        SharedPreferences sp = getPrefs();
        String json = sp.getString("meta_templates_" + hardwareId, null);

        boolean wasChanged = false;
        Type ptype = new TypeToken<MetaTemplate[]>(){}.getType();
        Gson gson = ModelGson.createGson();
        MetaTemplate[] templates;
        if (!TextUtils.isEmpty(json)) {
            try {
                templates = gson.fromJson(json, ptype);
            } catch (JsonSyntaxException e) {
                templates = new MetaTemplate[0];
            }

            // The lookup relies on MetaTemplate.equals, which compares only fields. A template
            // with the same fields but a different name or creation time therefore counts as
            // present, and nothing is written.
            int index = org.apache.commons.lang3.ArrayUtils.indexOf(templates, template);
            if (index < 0) { //not exist
                // Sliding window: with five stored entries A to E, adding F shifts B to E down one
                // slot and puts F last, giving B, C, D, E, F.
                if (templates.length >= 5) { //if bigger slide
                    System.arraycopy(templates, 1, templates, 0, 4);
                    templates[4] = template;
                } else { //add
                    templates = org.apache.commons.lang3.ArrayUtils.add(templates, template);
                }
                wasChanged = true;
            }
        } else {
            templates = new MetaTemplate[] {template};
            wasChanged = true;
        }

        if (wasChanged) {
            try {
                json = gson.toJson(templates, ptype);
            } catch (JsonSyntaxException e) {
                json = null;
            }
            sp.edit().putString("meta_templates_" + hardwareId, json).apply();
        }
    }
    
    public static final class MetaTemplate {
        private String name;
        private MetaField[] fields;
        private LocalDateTime createdAt;

        public MetaTemplate(String name, MetaField[] fields) {
            this.name = name;
            this.createdAt = LocalDateTime.now();
            this.fields = fields;
        }

        public LocalDateTime getCreatedAt() {
            // A missing creation time, as in an entry parsed from JSON that lacks the field, reads
            // as one month before now.
            return createdAt == null ? LocalDateTime.now().minusMonths(1) : createdAt;
        }

        public MetaField[] getFields() {
            return fields;
        }

        public String getName() {
            return name;
        }

        /**
         * Equality and hashCode depend only on fields, compared element by element through Arrays.
         * name and createdAt are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MetaTemplate that = (MetaTemplate) o;
            return Arrays.equals(fields, that.fields);        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(fields);
        }
    }

}
