/*
 * Builds the project's Gson converters. A gson-fire layer picks concrete subclasses for
 * polymorphic base classes by reading a discriminator property ("type", "mode" or "eventType")
 * from each incoming JSON object. A shared set of type adapters for periods, colors, times, dates
 * and keyed collections is then registered on the GsonBuilder that gson-fire produces. The public
 * factories differ in their widget, project and device post-processors, in whether GsonExclude
 * fields are skipped, and in which WidgetList adapter is used; createPlainGson sets up none of
 * this. writeJsonElement is a standalone helper that streams a JsonElement tree to a JsonWriter.
 */
package app.gson;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.ConditionType;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamType;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.organization.PartnerOrganization;
import com.zenbefen.android.model.reporting.ReportSource;
import com.zenbefen.android.model.reporting.ReportType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.GsonFireBuilder;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.GsonExclude;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;

import java.util.Map;

public final class ModelGson {

    /**
     * Returns null when the object has no "type" property, which leaves gson-fire with the
     * declared DataStream class.
     */
    private static Class resolveDataStreamClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return type == null ? null : DataStreamType.find(type.getAsString()).getDataStreamClass();
    }

    /**
     * Log events are told apart by "eventType" rather than "type"; a missing property gives null.
     */
    private static Class resolveLogEventClass(JsonElement json) {
        JsonElement eventType = json.getAsJsonObject().get("eventType");
        return eventType == null ? null :  EventType.find(eventType.getAsString()).getEventClass();
    }

    /**
     * Picks between just two classes: a missing "type", or a type that is not partner-supported,
     * gives Organization; otherwise it gives PartnerOrganization.
     */
    private static Class resolveOrganizationClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        if (type == null) return Organization.class;
        return OrganizationType.find(type.getAsString()).isPartnerSupported() ?
                PartnerOrganization.class : Organization.class;
    }

    /**
     * From here down the JSON object must carry its discriminator property; these resolvers call
     * getAsString on the lookup result without a null branch.
     */
    private static Class resolveValueClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return DataType.find(type.getAsString()).getValueClass();
    }

    private static Class resolveRuleClass(JsonElement json) {
        return RuleType.find(json.getAsJsonObject().get("type").getAsString()).getRuleClass();
    }

    private static Class resolveConditionClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return ConditionType.find(type.getAsString()).getConditionClass();
    }

    private static Class resolveActionClass(JsonElement json) {
        return ActionType.find(json.getAsJsonObject().get("type").getAsString()).getActionClass();
    }


    private static Class resolveWidgetClass(JsonElement json) {
        JsonElement widgetType = json.getAsJsonObject().get("type");
        return WidgetType.find(widgetType.getAsString()).getWidgetClass();
    }

    /**
     * Tile and group templates are discriminated by "mode" instead of "type".
     */
    private static Class resolveTileTemplateClass(JsonElement json) {
        JsonElement widgetType = json.getAsJsonObject().get("mode");
        return TileMode.find(widgetType.getAsString()).getTemplateClass();
    }

    private static Class resolveGroupTemplateClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("mode");
        return GroupMode.find(type.getAsString()).getTemplateClass();
    }

    private static Class resolveMetaFieldClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return MetaFieldType.find(type.getAsString()).getMetaFieldClass();
    }

    /**
     * Reports and report sources resolve through their nested Type lookups rather than a top-level
     * enum.
     */
    private static Class resolveReportClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return ReportType.Type.find(type.getAsString()).getReportClass();
    }

    private static Class resolveReportSourceClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        return ReportSource.Type.find(type.getAsString()).getReportSourceClass();
    }

    /**
     * Returns a fresh builder on each call so each factory can add its own post-processors. Each
     * selector runs when Gson deserializes a value declared as the matching base class, and the
     * resolved subclass is then used for that object.
     */
    private static GsonFireBuilder createTypeResolverBuilder() {
        return new GsonFireBuilder()
                                        .registerTypeSelector(Widget.class, ModelGson::resolveWidgetClass)
                                        .registerTypeSelector(TileTemplate.class, ModelGson::resolveTileTemplateClass)
                                        .registerTypeSelector(GroupTemplate.class, ModelGson::resolveGroupTemplateClass)
                                        .registerTypeSelector(ReportType.class, ModelGson::resolveReportClass)
                                        .registerTypeSelector(ReportSource.class, ModelGson::resolveReportSourceClass)
                                        .registerTypeSelector(MetaField.class, ModelGson::resolveMetaFieldClass)
                                        .registerTypeSelector(BaseValueType.class, ModelGson::resolveValueClass)
                                        .registerTypeSelector(BaseAutomationRule.class, ModelGson::resolveRuleClass)
                                        .registerTypeSelector(BaseAutomationAction.class, ModelGson::resolveActionClass)
                                        .registerTypeSelector(BaseAutomationCondition.class, ModelGson::resolveConditionClass)
                                        .registerTypeSelector(Organization.class, ModelGson::resolveOrganizationClass)
                                        .registerTypeSelector(LogEvent.class, ModelGson::resolveLogEventClass)
                                        .registerTypeSelector(DataStream.class, ModelGson::resolveDataStreamClass);
    }

    /**
     * Recursively emits the writer calls matching the tree, so the writer must be at a point where
     * a value is allowed. For example, {"a":[1,"x",true,null]} gives beginObject, name a,
     * beginArray, value 1, value "x", value true, nullValue, endArray, endObject.
     */
    public static void writeJsonElement(JsonWriter writer, JsonElement value) throws IOException {
        if (value.isJsonObject()) {
            JsonObject jsonObject = value.getAsJsonObject();

            writer.beginObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                writer.name(entry.getKey());
                writeJsonElement(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value.isJsonArray()) {
            JsonArray jsonArray = value.getAsJsonArray();

            writer.beginArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                writeJsonElement(writer, jsonArray.get(i));
            }
            writer.endArray();
        } else if (value.isJsonNull()) {
            writer.nullValue();
        } else {
            // The remaining case is a primitive; if it is neither a string nor a boolean, it is
            // written unquoted as a Number.
            JsonPrimitive jsonPrimitive = value.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                writer.value(jsonPrimitive.getAsString());
            } else if (jsonPrimitive.isBoolean()) {
                writer.value(jsonPrimitive.getAsBoolean());
            } else {
                writer.value(value.getAsNumber());
            }
        }
    }

    /**
     * Shared adapter set for the factories. IDENTITY naming keeps Java field names unchanged as
     * JSON keys. createGsonWithWidgetListAdapter repeats this list by hand, so an adapter added
     * here must also be added there.
     */
    private static GsonBuilder registerTypeAdapters(GsonBuilder builder) {
        return builder
                .registerTypeAdapter(GraphPeriod.class, new GraphPeriodTypeAdapter())
                .registerTypeAdapter(Color.class, new ColorTypeAdapter())
                .registerTypeAdapter(WidgetList.class, new WidgetListTypeAdapter())
                .registerTypeAdapter(TimeOfDay.class, new TimeOfDayTypeAdapter())
                .registerTypeAdapter(LookupInfoArray.class, new LookupInfoArrayAdapter())
                .registerTypeAdapter(DataStreamForAutomationArray.class, new DataStreamArrayTypeAdapter())
                .registerTypeAdapter(DataStreamIdValue.class, new DataStreamIdValueTypeAdapter())
                .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeTypeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
    }

    /**
     * Method creates json converter with supported models and json type adapters.
     *
     * @return configured json converter
     */
    public static Gson createGson() {
        // The widget post-processor goes on the gson-fire builder before createGsonBuilder; the
        // plain type adapters are then added to the GsonBuilder it returns.
        return registerTypeAdapters(createTypeResolverBuilder()
                .registerPostProcessor(Widget.class, new NotSupportedWidgetSerializer())
            .createGsonBuilder())
                .create();
    }

    /**
     * Method creates json converter with supported models and json type adapters.
     * The converter excludes fields annotated with {@link GsonExclude}.
     *
     * @return configured json converter
     */
    public static Gson createGsonExcludingAnnotated() {
        return registerTypeAdapters(createTypeResolverBuilder()
                .registerPostProcessor(Widget.class, new NotSupportedWidgetSerializer())
                .createGsonBuilder())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getAnnotation(GsonExclude.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * Method creates json converter with ignoring any polymorphism.
     * Use it with care.
     *
     * @return configured json converter
     */
    public static Gson createPlainGson() {
        // Without selectors, post-processors or custom adapters, polymorphic fields deserialize as
        // their declared base class. Types such as LocalDateTime or LookupInfoArray get Gson's
        // default handling.
        return new GsonFireBuilder()
                .createGsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    /**
     * Creates json converter for {@link Project} with polymorphism.
     * Also registers adapters that remove some fields from the json.
     *
     * @return configured json converter
     */
    public static Gson createProjectGson() {
        // ProjectAdapter removes publishing, isPreview and parentId from the output, and
        // DeviceAdapter removes token. PinWidgetAdapter drops pin values after running the
        // inherited NotSupportedWidgetSerializer step, so widgets keep that step here too.
        return registerTypeAdapters(createTypeResolverBuilder()
                .registerPostProcessor(Project.class, new ProjectAdapter())
                .registerPostProcessor(Widget.class, new PinWidgetAdapter())
                .registerPostProcessor(Device.class, new DeviceAdapter())
                .createGsonBuilder())
                .create();
    }

    /**
     * Method creates json converter with supported models and json type adapters,
     * using the given {@link WidgetListTypeAdapter} for {@link WidgetList}.
     *
     * @param widgetListTypeAdapter pre-configured widget list adapter
     * @return configured json converter
     */
    public static Gson createGsonWithWidgetListAdapter(WidgetListTypeAdapter
                                                                        widgetListTypeAdapter) {
        // Same list as registerTypeAdapters, except that the caller's WidgetList adapter instance
        // is used in place of a new one; every other adapter is created fresh on each call.
        return createTypeResolverBuilder()
                .registerPostProcessor(Widget.class, new NotSupportedWidgetSerializer())
                .createGsonBuilder()
                .registerTypeAdapter(GraphPeriod.class, new GraphPeriodTypeAdapter())
                .registerTypeAdapter(Color.class, new ColorTypeAdapter())
                .registerTypeAdapter(WidgetList.class, widgetListTypeAdapter)
                .registerTypeAdapter(TimeOfDay.class, new TimeOfDayTypeAdapter())
                .registerTypeAdapter(LookupInfoArray.class, new LookupInfoArrayAdapter())
                .registerTypeAdapter(DataStreamForAutomationArray.class, new DataStreamArrayTypeAdapter())
                .registerTypeAdapter(DataStreamIdValue.class, new DataStreamIdValueTypeAdapter())
                .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeTypeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }
}
