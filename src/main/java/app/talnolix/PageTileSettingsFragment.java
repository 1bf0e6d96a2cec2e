/*
 * Settings screen for a page tile template. It builds on the shared data-stream tile screen with
 * INT, DOUBLE and STRING streams allowed. It adds a value name field, a label visibility toggle, a
 * font size switch and one text color button. Each edit writes into the bound template and then
 * calls refreshTiles. Choosing a stream also copies its unit suffix and decimal count into the
 * template. defaultStreamValue gives the preview a sample number formatted with the first stream's
 * decimal format.
 */
package app.talnolix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.ColorPickerDialog;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.theme2.ColorPalette;

import cc.zenbefen.constructor.widget.FontSizeSwitch;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.VisibilityButton;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import java.text.NumberFormat;

public class PageTileSettingsFragment extends AbstractDataStreamTileFragment<PageTileTemplate>
        implements ColorPickerDialog.ColorSelectionListener {

    private EditText nameField;
    private VisibilityButton visibilityButton;
    private FontSizeSwitch fontSizeSwitch;
    private ColorButton colorButton;

    private ColorPalette palette;

    public PageTileSettingsFragment() {
        // INT, DOUBLE and STRING are passed to the base screen as the stream data types this tile
        // accepts.
        super(LayoutIds.fragment_page_tile_settings, DataType.INT, DataType.DOUBLE, DataType.STRING);
    }

    /**
     * The template takes the button's new state, so the toggle and the template match.
     * refreshTiles runs even without a template.
     */
    private void onTemplateIdClicked(View v) {
        visibilityButton.setSelected(!visibilityButton.isSelected());
        if (template != null) {
            template.setShowTileLabel(visibilityButton.isSelected());
        }

        refreshTiles();
    }

    private void onIconClicked(View v) {
        // This screen has only one color button, so the palette set in applyExtraTheme is always
        // used.
        ColorPickerDialog.showFor(this, (ColorButton) v, palette);
    }

    public static PageTileSettingsFragment newInstance(PageTileTemplate template) {
        PageTileSettingsFragment fragment = new PageTileSettingsFragment();
        // The bundle is sized for its two entries: the template id and the parceled template.
        Bundle args = new Bundle(2);
        args.putInt("template_id", template.getId());
        args.putParcelable("template", template);
        fragment.setArguments(args);
        return fragment;
    }

    private void onFontSizeChanged(@NonNull FontSize fontSize) {
        if (template != null) {
            template.setFontSize(fontSize);
        }

        // The preview is redrawn whether or not a template is bound.
        refreshTiles();
    }

    @Override
    protected String defaultStreamValue(int index) {
        // Without a template, the sample is returned as a fixed unformatted string.
        if (template == null) {
            return "3.14159265";
        }
        // The index is ignored, and stream 0's format is always used. For example, a format
        // allowing two fraction digits turns the sample into 3.14.
        NumberFormat numberFormat = template.getDataStreams()[0].getDecimalFormat();
        return numberFormat.format(3.14159265F);
    }

    @Override
    public void onColorSelected(int requestId, @ColorInt int color) {
        // The request id is not checked, because every color choice on this screen is the text
        // color.
        colorButton.setColor(color);
        if (template != null) {
            template.setTextColor(color);
        }

        refreshTiles();
    }

    @Override
    @SuppressLint("CutPasteId")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Each word of the value name starts with a capital letter, and each edit redraws the
        // preview when a template is bound.
        nameField = view.findViewById(ViewIds.edit_value_name);
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameField.setHint(StringRes.hint_value_name);
        nameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (template != null) {
                    template.setValueName(s.toString());
                    refreshTiles();
                }
            }
        });

        visibilityButton = view.findViewById(ViewIds.button_visibility);
        visibilityButton.setOnClickListener(this::onTemplateIdClicked);

        fontSizeSwitch = view.findViewById(ViewIds.switch_font_size);
        fontSizeSwitch.setOnFontSizeChangedListener(this::onFontSizeChanged);

        colorButton = view.findViewById(ViewIds.color_text);
        colorButton.setOnClickListener(this::onIconClicked);

        return view;
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int requestId) {
        // The base class updates the stream slot first. With no stream, the suffix is cleared and
        // fraction digits are set to 0. Otherwise both are taken from the stream's units and
        // decimal format.
        super.onDataStreamSelected(dataStream, requestId);
        if (template != null) {
            if (dataStream == null) {
                template.setValueSuffix(null);
                template.setMaximumFractionDigits(0);
            } else {
                template.setValueSuffix(dataStream.getUnits().getValueSuffix());
                template.setMaximumFractionDigits(dataStream.getDecimalsFormat().getDigitsAfterZero());
            }
        }
    }

    @Override
    public void bindTemplate(PageTileTemplate template) {
        super.bindTemplate(template);

        // setText fires the watcher added in onCreateView. The watcher writes the same name back
        // and refreshes the tiles.
        nameField.setText(template.getValueName());
        visibilityButton.setSelected(template.isShowTileLabel());
        colorButton.setColor(template.getTextColor());
        fontSizeSwitch.setFontSize(template.getFontSize());
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);
        // This is the palette onIconClicked gives to the color picker.
        palette = appTheme.widget.welteRa.getPalette(appTheme);
    }

}
