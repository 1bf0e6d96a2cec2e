/*
 * Builds a Product from a tile template: fixed product defaults and provisioning fields, plus one
 * data stream for each distinct pin the template and its widgets use. createProductFromTemplate
 * resets the shared pin set, name set and counter, then calls createProduct. It next visits the
 * template's own pin stream and then each widget, and for every new pin derives a sanitized unique
 * name, a measurement unit and an integer, decimal or text value type. Stream ids are given out
 * from 1 in visiting order and written back into the template, its widgets and their streams. The
 * sets persist between calls, so one factory should run only one build at a time.
 */
package app.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.PinDataStream;
import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.datastream.datatype.StringValueType;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;
import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.organization.ProductEvent;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.gradientramp.GradientRamp;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.NumberInput;

import org.apache.commons.lang3.ArrayUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ProductFactory {

    /**
     * Pins that already have a stream in the current build. A later widget bound to one of these
     * pins gets no stream of its own, so the first pin visited owns it.
     */
    private final HashSet<Pin> pins = new HashSet<>();
    /**
     * Names already given out in the current build. makeUniqueName reads and fills this set to
     * rename repeats.
     */
    private final HashSet<String> names = new HashSet<>();
    /**
     * Matches any character that is not a word character, digit or whitespace. Each match becomes
     * an underscore, so "Temp (°C)" becomes "Temp __C_".
     */
    private final Pattern invalidCharPattern = Pattern.compile("[^\\w\\d\\s]");

    /**
     * Number used for the next generated "Unnamed N" name. Both fallbacks in makeUniqueName share
     * it, and it returns to 0 at the start of each template build.
     */
    private int unnamedCount = 0;

    /**
     * Returns five provisioning fields with ids 1 to 5. Every one is included in provisioning and
     * is mandatory, and only the device name field is given a value, which is the product name.
     */
    private MetaField[] createMetaFields(String name) {
        // The array size must stay at 5 to match slots 0 to 4 filled below.
        MetaField[] metaFields = new MetaField[5];

        DeviceNameMetaField deviceName = new DeviceNameMetaField(1);
        deviceName.setName("Device Name");
        deviceName.setValue(name);
        deviceName.setIcon("e60d");
        deviceName.setIncludeInProvision(true);
        deviceName.setMandatory(true);
        metaFields[0] = deviceName;

        MetaField deviceOwner = new DeviceOwnerMetaField(2);
        deviceOwner.setName("Device Owner");
        deviceOwner.setIcon("e71e");
        deviceOwner.setIncludeInProvision(true);
        deviceOwner.setMandatory(true);
        metaFields[1] = deviceOwner;

        MetaField location = new LocationMetaField(3);
        location.setName("Location");
        location.setIcon("e781");
        location.setIncludeInProvision(true);
        location.setMandatory(true);
        metaFields[2] = location;

        MetaField timezone = new TimeZoneMetaField(4);
        timezone.setName("Device Timezone");
        timezone.setIcon("e8e8");
        timezone.setIncludeInProvision(true);
        timezone.setMandatory(true);
        metaFields[3] = timezone;

        MetaField hotspot = new HotspotNameMetaField(5);
        hotspot.setName("Hotspot Name");
        hotspot.setIcon("e8b7");
        hotspot.setIncludeInProvision(true);
        hotspot.setMandatory(true);
        metaFields[4] = hotspot;

        return metaFields;
    }

    /**
     * Uses the stream's label and falls back to its pin label; either way the result then goes
     * through the same sanitizing and duplicate check.
     */
    private String getStreamName(DataStream dataStream) {
        return makeUniqueName(dataStream.getLabel(), dataStream.getPinLabel());
    }

    /**
     * The name falls back to pinLabel, then to "Unnamed N". For example, with the counter at 0,
     * two widgets labelled "Temp" get "Temp" and then "Unnamed 0". A third widget with no label
     * and no pin label then gets "Unnamed 1".
     */
    private String makeUniqueName(String name, String pinLabel) {
        if (TextUtils.isEmpty(name)) {
            name = pinLabel;
        }
        if (TextUtils.isEmpty(name)) {
            name = String.format(Locale.ENGLISH, "Unnamed %s", unnamedCount);
            unnamedCount++;
        }

        // Sanitizing runs before the duplicate check, so "Temp!" and "Temp?" both become "Temp_"
        // and the second one is renamed.
        name = invalidCharPattern.matcher(name).replaceAll("_");
        if (names.contains(name)) {
            name = String.format(Locale.ENGLISH, "Unnamed %s", unnamedCount);
            unnamedCount++;
        }
        names.add(name);
        return name;
    }

    /**
     * Uses an integer type when both bounds are whole numbers, and a decimal type otherwise. For
     * example, min 0 and max 100 give IntValueType(0, 100), while max 3.3 gives a DoubleValueType
     * formatted with defaultFractionalDigits. A float-to-int cast saturates, so a bound such as
     * 3e9 fails the test and yields the decimal type.
     */
    private BaseValueType<?> createValueType(DataStream dataStream,
                                             int defaultFractionalDigits) {
        BaseValueType<?> valueType;
        float min = dataStream.getMin();
        float max = dataStream.getMax();
        if (min == ((int) min) && max == ((int) max)) {
            valueType = new IntValueType((int) min, (int) max);
        } else {
            valueType = new DoubleValueType(min, max, DecimalsFormat.getDecimalFormat(defaultFractionalDigits));
        }
        return valueType;
    }

    /**
     * Applies the same whole-number rule to the template's pin stream. The only caller passes 0
     * fractional digits.
     */
    private BaseValueType<?> createPinValueType(PinDataStream pinDataStream,
                                                int defaultFractionalDigits) {
        BaseValueType<?> valueType;
        float min = pinDataStream.getMin();
        float max = pinDataStream.getMax();
        if (min == ((int) min) && max == ((int) max)) {
            valueType = new IntValueType((int) min, (int) max);
        } else {
            valueType = new DoubleValueType(min, max, DecimalsFormat.getDecimalFormat(defaultFractionalDigits));
        }
        return valueType;
    }

    /**
     * The checks run in the order written, and the first type that matches decides. A Led is
     * always 0 to 255 whatever its own settings. Buttons and switches use their low and high
     * values, while sliders and other ranged widgets use min and max. Only the slider passes a
     * decimal format, from its own fraction digits.
     */
    private BaseValueType<?> createWidgetValueType(OnePinWidget onePinWidget) {
        if (onePinWidget instanceof Led) {
            return new IntValueType(0, 255);
        } else if (onePinWidget instanceof Button) {
            Button button = (Button) onePinWidget;

            float min = button.getLow();
            float max = button.getHigh();

            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max);
            }
        } else if (onePinWidget instanceof StyledButton) {
            StyledButton button = (StyledButton) onePinWidget;

            float min = button.getLow();
            float max = button.getHigh();

            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max);
            }
        } else if (onePinWidget instanceof ImageButton) {
            ImageButton imageButton = (ImageButton) onePinWidget;

            float min = imageButton.getLow();
            float max = imageButton.getHigh();

            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max);
            }
        } else if (onePinWidget instanceof Switch) {
            Switch aSwitch = (Switch) onePinWidget;

            float min = aSwitch.getLow();
            float max = aSwitch.getHigh();

            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max);
            }
        } else if (onePinWidget instanceof Slider) {
            Slider slider = (Slider) onePinWidget;

            float min = slider.getMin();
            float max = slider.getMax();
            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max, DecimalsFormat.getDecimalFormat(slider.getMaximumFractionDigits()));
            }
        } else if (onePinWidget instanceof RangedOnePinWidget) {
            RangedOnePinWidget ranged = (RangedOnePinWidget) onePinWidget;

            float min = ranged.getMin();
            float max = ranged.getMax();
            if (min == ((int) min) && max == ((int) max)) {
                return new IntValueType((int) min, (int) max);
            } else {
                return new DoubleValueType(min, max);
            }
        }

        // Any one-pin widget matching none of the types above gets a text value type.
        return new StringValueType();
    }

    /**
     * A NumberInput's suffix is looked up directly. Gauge, GradientRamp and LabeledValueDisplay
     * parse their value formatting, and every other widget has no unit.
     */
    private MeasurementUnit getWidgetUnit(OnePinWidget onePinWidget) {
        if (onePinWidget instanceof NumberInput) {
            return MeasurementUnit.find(((NumberInput) onePinWidget).getSuffix());
        } else if (onePinWidget instanceof Gauge) {
            return parseUnit(((Gauge) onePinWidget).getValueFormatting());
        } else if (onePinWidget instanceof GradientRamp) {
            return parseUnit(((GradientRamp) onePinWidget).getValueFormatting());
        } else if (onePinWidget instanceof LabeledValueDisplay) {
            return parseUnit(((LabeledValueDisplay) onePinWidget).getValueFormatting());
        }
        return MeasurementUnit.None;
    }

    // Cuts out the text from the first slash up to the second one and looks the rest up as a unit.
    private MeasurementUnit parseUnit(String format) {
        // A null or empty format has no unit.
        if (TextUtils.isEmpty(format)) {
            return MeasurementUnit.None;
        }

        int startSlash = format.indexOf('/');
        if (startSlash >= 0) {
            int endSlash = format.indexOf('/', startSlash + 1);
            if (endSlash >= 0) {
                // With a leading slash, only the text after the second slash is used. For example,
                // "/pin/ °C" gives startSlash 0 and endSlash 4, and " °C" trims to "°C".
                if (startSlash == 0) {
                    return MeasurementUnit.find(format.substring(endSlash + 1).trim());
                }
                // Otherwise, the text before the first slash is joined to the text after the
                // second one, so "T:/pin/C" is looked up as "T:C".
                return MeasurementUnit.find((format.substring(0, startSlash)
                        + format.substring(endSlash + 1)).trim());
            }
        }

        // A format with fewer than two slashes yields no unit.
        return MeasurementUnit.None;
    }

    /**
     * Builds a new Product on each call. The template's own pin stream is visited first and the
     * widgets after it, and each write-back of a stream id changes the template that was passed
     * in.
     */
    public Product createProductFromTemplate(TileTemplate template) {
        // Clearing here gives each product fresh name, pin and "Unnamed N" state. Without it, pins
        // and names from an earlier build would block or rename this build's streams.
        pins.clear();
        names.clear();
        unnamedCount = 0;

        Product product = createProduct(template.getName(), template.getBoardType());

        // Ids start at 1 and rise by one for each stream appended, so they match the order of the
        // final array.
        int dataStreamId = 1;
        DataStream[] dataStreams = DataStream.EMPTY;

        PinDataStream pinDataStream = template.getPinDataStream();
        // When the template's own pin is bound, it claims that pin and id 1 before any widget can.
        if (BaseDataStream.isNotEmptyPin(pinDataStream)) {
            Pin pin = new Pin(pinDataStream.getPinIndex(), pinDataStream.getPinType());
            pins.add(pin);

            String name = template.getName();
            MeasurementUnit unit = MeasurementUnit.None;
            // Page and dimmer tiles name the stream after their value name and take the unit from
            // their value suffix. Other templates keep the template name and no unit.
            if (template instanceof PageTileTemplate) {
                PageTileTemplate pageTileTemplate = (PageTileTemplate) template;
                name = pageTileTemplate.getValueName();
                unit = MeasurementUnit.find(pageTileTemplate.getValueSuffix());
            } else if (template instanceof DimmerTileTemplate) {
                DimmerTileTemplate dimmerTileTemplate = (DimmerTileTemplate) template;
                name = dimmerTileTemplate.getValueName();
                unit = MeasurementUnit.find(dimmerTileTemplate.getValueSuffix());
            }

            // An empty pin label is passed, so an empty value name goes straight to "Unnamed N".
            name = makeUniqueName(name, "");
            DataStream dataStream = new DataStream(dataStreamId, name, unit,
                    pinDataStream.getPinIndex(), pinDataStream.getPinType(),
                    createPinValueType(pinDataStream, 0));
            // Only a template holding exactly one stream has it overwritten with this new stream.
            // With zero or several streams, nothing is overwritten.
            if (template.getDataStreams().length == 1) {
                template.getDataStreams()[0].set(dataStream);
            }
            // ArrayUtils.add returns a new array one element longer, so the reference must be
            // reassigned each time.
            dataStreams = ArrayUtils.add(dataStreams, dataStream);
            pinDataStream.setId(dataStreamId);
            dataStreamId++;
        }

        SparseArray<Widget> widgets = template.getWidgets();
        int length = widgets.size();
        // SparseArray.valueAt orders entries by ascending key, so this loop visits widgets by
        // descending key. Combined with the pin check, the highest-keyed widget on a shared pin
        // sets that stream's name, unit and type. Skipped widgets receive no new stream id.
        for (int i = length - 1; i >= 0; i--) {
            Widget w = widgets.valueAt(i);
            if (w instanceof OnePinWidget) {
                OnePinWidget onePinWidget = (OnePinWidget) w;
                // Widgets with no bound pin are skipped without an id.
                if (onePinWidget.isPinEmpty()) {
                    continue;
                }

                Pin pin = new Pin(onePinWidget.getPinIndex(), onePinWidget.getPinType());
                if (pins.contains(pin)) {
                    continue;
                }

                pins.add(pin);

                String name = onePinWidget.getLabel();
                // The widget's label comes first, and the pin's own name is the fallback.
                name = makeUniqueName(name, pin.getName());
                DataStream dataStream = new DataStream(dataStreamId, name,
                        getWidgetUnit(onePinWidget), pin.getIndex(), pin.getType(),
                        createWidgetValueType(onePinWidget));
                dataStreams = ArrayUtils.add(dataStreams, dataStream);
                onePinWidget.setDataStreamId(dataStreamId);
                dataStreamId++;
            } else if (w instanceof MultiPinWidget) {
                MultiPinWidget multiPinWidget = (MultiPinWidget) w;
                // Each bound stream of a multi-pin widget is handled like a separate widget. A pin
                // already claimed, even by another stream of the same widget, is skipped.
                for (DataStream ds : multiPinWidget.getDataStreams()) {
                    if (BaseDataStream.isEmptyPin(ds)) {
                        continue;
                    }

                    Pin pin = new Pin(ds.getPinIndex(), ds.getPinType());
                    if (pins.contains(pin)) {
                        continue;
                    }

                    pins.add(pin);

                    // The copy keeps the widget's stream settings but takes a sanitized unique
                    // name and a value type with 0 fractional digits.
                    DataStream dataStream = new DataStream(dataStreamId, getStreamName(ds),
                            ds, createValueType(ds, 0));
                    dataStreams = ArrayUtils.add(dataStreams, dataStream);
                    ds.setId(dataStreamId);
                    dataStreamId++;
                }
            } else if (w instanceof SuperGraph) {
                SuperGraph superGraph = (SuperGraph) w;
                for (GraphDataStream gds : superGraph.getDataStreams()) {
                    DataStream ds = gds.getDataStream();
                    if (BaseDataStream.isEmptyPin(ds)) {
                        continue;
                    }

                    Pin pin = new Pin(ds.getPinIndex(), ds.getPinType());
                    if (pins.contains(pin)) {
                        continue;
                    }

                    pins.add(pin);

                    // Graph streams take their unit from the graph entry's suffix and their
                    // decimal digits from its maximum fraction digits.
                    DataStream dataStream = new DataStream(dataStreamId, getStreamName(ds),
                            MeasurementUnit.find(gds.getSuffix()),
                            ds, createValueType(ds, gds.getMaximumFractionDigits()));
                    dataStreams = ArrayUtils.add(dataStreams, dataStream);
                    ds.setId(dataStreamId);
                    dataStreamId++;
                }
            }
        }

        // The product receives the streams only after every widget has been visited. If nothing is
        // bound, the array stays DataStream.EMPTY.
        product.setDataStreams(dataStreams);

        return product;
    }

    /**
     * Sets fixed defaults: a placeholder description, Wi-Fi, the name as manufacturer, no template
     * ids, the five provisioning fields, and online and offline events with ids 1 and 2. It leaves
     * the pin and name state alone, so it can be called by itself.
     */
    public Product createProduct(String name, String boardType) {
        final Product product = new Product();
        product.setName(name);
        product.setDescription("Please change this description later");
        product.setBoardType(boardType);
        product.setConnectionType(ConnectionType.WI_FI);
        product.setManufacturer(name);
        product.setTemplateIds(new String[0]);
        product.setMetaFields(createMetaFields(name));
        product.setEvents(new ProductEvent[] {
                new ProductEvent.OnlineEvent(1),
                new ProductEvent.OfflineEvent(2)
        });

        return product;
    }

}
