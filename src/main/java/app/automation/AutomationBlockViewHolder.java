/*
 * Renders one flattened automation row into an AutomationBlockTextView and forwards taps back to
 * the adapter. bind picks the text by action type. Data stream rows are built from the shared
 * lookup data with the device name, and for plain values the value too, underlined and bold.
 * Notification rows show a quoted subject, and wait rows show their prepared message. Dismiss and
 * body taps go through a listener that the adapter sets on bind and clears on recycle.
 */
package app.automation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ColorResIds;
import app.res.ids.DimenResIds;
import app.res.ids.StringRes;
import app.ui.text.CircleSpan;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.LookupInfoDTO;

import java.util.Locale;

class AutomationBlockViewHolder extends RecyclerView.ViewHolder {

    private final AutomationBlockTextView blockView;

    private AutomationActionAdapter.ItemActionListener listener;

    AutomationBlockViewHolder(View itemView) {
        super(itemView);
        // The root view must be an AutomationBlockTextView. Both click handlers are registered
        // once here and read the listener field at tap time, so they do nothing while it is null.
        this.blockView = (AutomationBlockTextView) itemView;

        this.blockView.setOnDismissClickListener(this::onDismissClick);
        this.blockView.setOnClickListener(this::onBlockClick);
    }

    /**
     * Looks up the stream by device id and stream id, and a missing stream yields the plain
     * placeholder. Otherwise the value is formatted once and the wording is picked by the stream's
     * automation type. The comma is appended before spans are placed, so offsets found in
     * resultText stay valid and never cover the comma.
     */
    private CharSequence buildStreamText(Context context, AutomationActionAdapter.ActionItem item, LookupInfoArray lookupInfo,
                                         boolean hasAfter) {
        DataStreamForAutomationDTO streamData = lookupInfo.getDataStreamForAutomation(item.deviceId, item.dataStreamId);

        if (streamData == null) {
            //stream not found
            String deletedName = "{Device removed}";
            if (hasAfter) {
                deletedName += ",";
            }
            return deletedName;
        }

        String deviceName = getDeviceName(item, lookupInfo).trim();
        // A missing or empty label falls back to fixed text, and a present label is trimmed.
        String dataStreamLabel = TextUtils.isEmpty(streamData.getLabel()) ? "Unknown Stream" : streamData.getLabel().trim();
        String resultValue = AutomationActionAdapter.ActionItem.formatValue(streamData, item);

        CharSequence resultString;
        switch (streamData.getAutomationType()) {
            case SWITCH: {
                // On or off comes from isAtMax. Example: a Boolean TRUE value, or a numeric value
                // equal to the stream max, selects the on wording.
                boolean isMax = AutomationActionAdapter.ActionItem.isAtMax(streamData, item);

                String resultText;
                if (isMax) {
                    resultText = blockView.getContext().getString(StringRes.SWITCH_ON_ACTION, deviceName, dataStreamLabel);
                } else {
                    resultText = blockView.getContext().getString(StringRes.SWITCH_OFF_ACTION, deviceName, dataStreamLabel);
                }

                if (hasAfter) {
                    resultText += ",";
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(resultText);

                //underline "name Device"
                int start = resultText.lastIndexOf(deviceName);
                // The last occurrence is styled, which decides the span when the name also appears
                // elsewhere in the text.
                stringBuilder.setSpan(new UnderlineSpan(), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                resultString = stringBuilder;
                break;
            }
            // Works like SWITCH, but the wording names only the device.
            case POWER_SWITCH: {
                boolean isMax = AutomationActionAdapter.ActionItem.isAtMax(streamData, item);

                String resultText;
                if (isMax) {
                    resultText = blockView.getContext().getString(StringRes.POWER_ON_ACTION, deviceName);
                } else {
                    resultText = blockView.getContext().getString(StringRes.POWER_OFF_ACTION, deviceName);
                }

                if (hasAfter) {
                    resultText += ",";
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(resultText);

                //underline "name Device"
                int start = resultText.lastIndexOf(deviceName);
                stringBuilder.setSpan(new UnderlineSpan(), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                resultString = stringBuilder;
                break;
            }
            case COLOR: {
                ColorValue colorValue;
                if (item.value instanceof String) {
                    // The string value is parsed after passing through formatValue. Any value that
                    // is not a String shows the default color.
                    colorValue = ColorValue.parse(resultValue);
                } else {
                    colorValue = ColorValue.DEFAULT_VALUE;
                }

                // The two spaces reserve room in the text that the circle span below draws over.
                String COLOR = "  ";

                String resultText = blockView.getContext().getString(StringRes.SET_VALUE_ACTION, deviceName, dataStreamLabel, COLOR);
                if (hasAfter) {
                    resultText += ",";
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(resultText);

                //color circle
                int start = resultText.lastIndexOf(COLOR);
                int color = colorValue.getColor();
                // When the value is not RGB and the boolean resource is set, the circle uses a
                // color from resources instead of the parsed one.
                if ((colorValue.isRgb() == false) && context.getResources().getBoolean(ColorResIds.COLOR)) {
                    color = ContextCompat.getColor(context, DimenResIds.DIMEN);
                }
                stringBuilder.setSpan(new CircleSpan(color),
                        start, start + COLOR.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                //underline "name Device"
                start = resultText.lastIndexOf(deviceName, start);
                // The search above runs backwards from the circle's start, so the device name it
                // finds sits before the color placeholder.
                stringBuilder.setSpan(new UnderlineSpan(), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                resultString = stringBuilder;
                break;
            }
            default:
                // Any other automation type uses the value wording, and both the device name and
                // the formatted value are styled.
                String resultText = blockView.getContext().getString(StringRes.SET_VALUE_ACTION, deviceName, dataStreamLabel, resultValue);

                if (hasAfter) {
                    resultText += ",";
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(resultText);

                //underline "name Device"
                int start = resultText.lastIndexOf(deviceName);
                stringBuilder.setSpan(new UnderlineSpan(), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + deviceName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                //underline "new value"
                start = resultText.lastIndexOf(resultValue);
                stringBuilder.setSpan(new UnderlineSpan(), start, start + resultValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + resultValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                resultString = stringBuilder;
                break;
        }

        return resultString;
    }

    /**
     * Falls back to a fixed name when lookupInfo has no entry for the device id.
     */
    private String getDeviceName(AutomationActionAdapter.ActionItem item, LookupInfoArray lookupInfo) {
        LookupInfoDTO deviceData = lookupInfo.get(item.deviceId);
        return (deviceData == null) ? "Unknown Device" : deviceData.getDeviceName();
    }

    /**
     * A blank subject becomes an empty string. Otherwise it is wrapped in double quotes using an
     * English locale. MAIL selects the mail wording, and every other type gets the push wording.
     * The span is located in resultText, which has no comma. With an empty subject, lastIndexOf
     * returns the text's length, so the span has zero length at the end.
     */
    private CharSequence buildNotificationText(AutomationActionAdapter.ActionItem item, boolean hasAfter) {
        String subject;
        if (item.subject == null || item.subject.trim().length() == 0) {
            subject = "";
        } else {
            subject = String.format(Locale.ENGLISH, "\"%s\"", item.subject);
        }

        String resultText;
        if (item.actionType == ActionType.MAIL) {
            resultText = blockView.getContext().getString(StringRes.MAIL_ACTION, subject).trim();
        } else {
            resultText = blockView.getContext().getString(StringRes.PUSH_ACTION, subject).trim();
        }

        SpannableStringBuilder stringBuilder;

        stringBuilder = new SpannableStringBuilder(hasAfter ? resultText + "," : resultText);

        //underline "subject"
        int start = resultText.lastIndexOf(subject);
        stringBuilder.setSpan(new UnderlineSpan(), start, start + subject.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }

    private void onDismissClick(View v) {
        if (listener != null) {
            // The position is passed unchecked, and the adapter's listener returns early on -1.
            listener.onRemove(getAdapterPosition());
        }
    }

    private void onBlockClick(View v) {
        if (listener != null) {
            listener.onClick(getAdapterPosition());
        }
    }

    void setListener(AutomationActionAdapter.ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * WAIT rows ignore hasAfter and show their message as is, and unknown types clear the text.
     * Dismiss is enabled for every row.
     */
    void bind(AutomationActionAdapter.ActionItem item, LookupInfoArray dataProvider, boolean hasAfter) {
        switch (item.actionType) {
            case SET_DS:
                CharSequence resultString = buildStreamText(blockView.getContext(), item, dataProvider, hasAfter);
                this.blockView.setText(resultString);
                break;
            case WAIT:
                this.blockView.setText(item.message);
                break;
            case MAIL:
            case PUSH:
                resultString = buildNotificationText(item, hasAfter);
                this.blockView.setText(resultString);
                break;
            default:
                this.blockView.setText("");
                break;
        }

        this.blockView.setDismissEnabled(true);
    }

}
