/*
 * Settings screen for a dimmer tile template. It builds on the shared data-stream tile screen and
 * allows INT and DOUBLE streams. It adds a value name field, a label visibility toggle, three
 * color buttons and a step input that shows only for the STEP interaction. Each control writes
 * directly into the bound template, and most edits then call refreshTiles to redraw the preview.
 * bindTemplate uses the views that onCreateView looks up, so it must run after onCreateView. The
 * color pickers use palettes that are set only in applyExtraTheme.
 */
package app.talnolix;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.res.Resources;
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

import app.res2.DimenIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.theme2.ColorPalette;

import app.util.ViewAnimations;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.VisibilityButton;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;

public class DimmerTileSettingsFragment extends AbstractDataStreamTileFragment<DimmerTileTemplate>
        implements ColorPickerDialog.ColorSelectionListener {

    private EditText nameField;
    private VisibilityButton visibilityButton;
    private ColorButton textColorButton;
    private ColorButton tileColorButton;
    private ColorButton levelColorButton;

    private NumberEditText stepInput;
    private View stepRow;
    private View stepInputRow;

    private ColorPalette contentPalette;
    private ColorPalette palette;

    /**
     * INT and DOUBLE are passed to the base screen as the stream data types this tile accepts.
     */
    public DimmerTileSettingsFragment() {
        super(LayoutIds.fragment_dimmer_tile_settings, DataType.INT, DataType.DOUBLE);
    }

    /**
     * The template takes the button's new state, so the toggle and the template stay in step.
     * refreshTiles runs even when there is no template.
     */
    private void onTemplateIdClicked(View v) {
        visibilityButton.setSelected(!visibilityButton.isSelected());
        if (template != null) {
            template.setShowTileLabel(visibilityButton.isSelected());
        }

        refreshTiles();
    }

    private void onProductClicked(View v) {
        int id = v.getId();
        // The tile color button gets contentPalette, and the text and level buttons get palette.
        // onColorSelected matches its request id against these same view ids.
        ColorPickerDialog.showFor(this, (ColorButton) v, id == ViewIds.color_tile ? contentPalette : palette);
    }

    private void onStepChanged(NumberEditText numberEditText, float value) {
        if (template != null) {
            // The step is stored without calling refreshTiles, so the preview is not redrawn on
            // each step edit.
            template.setStep(value);
        }
    }

    public static DimmerTileSettingsFragment newInstance(DimmerTileTemplate template) {
        DimmerTileSettingsFragment fragment = new DimmerTileSettingsFragment();
        // The bundle is sized for its two entries: the template id and the parceled template.
        Bundle args = new Bundle(2);
        args.putInt("template_id", template.getId());
        args.putParcelable("template", template);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onColorSelected(int requestId, @ColorInt int color) {
        // An unknown request id changes no color, but the preview is still refreshed below.
        if (requestId == ViewIds.color_text) {
            textColorButton.setColor(color);
            if (template != null) {
                template.setTextColor(color);
            }
        } else if (requestId == ViewIds.color_tile) {
            tileColorButton.setColor(color);
            if (template != null) {
                template.setTileColor(color);
            }
        } else if (requestId == ViewIds.color_level) {
            levelColorButton.setColor(color);
            if (template != null) {
                template.setLevelColor(color);
            }
        }

        refreshTiles();
    }

    @Override
    protected void applyInteraction(@NonNull Interaction interaction) {
        super.applyInteraction(interaction);

        Resources resources = getResources();

        // Both heights are read in pixels because they are used as animation end points.
        int stepRowHeight = resources.getDimensionPixelSize(DimenIds.step_row_height);
        int stepInputRowHeight = resources.getDimensionPixelSize(DimenIds.step_input_row_height);

        boolean show = interaction == Interaction.STEP;
        // isEnabled records whether the step rows are currently expanded. The animation runs only
        // when that state must change, so repeated calls with the same interaction start nothing.
        // For example, switching from another interaction to STEP grows both rows from 0 to their
        // full heights over the medium animation time.
        if (stepInput.isEnabled() != show) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ViewAnimations.animateHeight(stepRow, show ? 0 : stepRowHeight, show ? stepRowHeight : 0),
                    ViewAnimations.animateHeight(stepInputRow, show ? 0 : stepInputRowHeight, show ? stepInputRowHeight : 0));

            animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
            animatorSet.start();

            // The enabled state changes right away, before the animation ends, so the next call
            // already sees the new state.
            stepInput.setEnabled(show);
        }
    }

    @Override
    protected void selectInteraction(@NonNull Interaction interaction, int position) {
        super.selectInteraction(interaction, position);
        // Here the rows collapse at once by setting their layout heights to 0, with no animation.
        // For STEP they are left as they are.
        if (interaction != Interaction.STEP) {
            stepRow.getLayoutParams().height = 0;
            stepInputRow.getLayoutParams().height = 0;
            stepInput.setEnabled(false);
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout. The views below are looked up in that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        nameField = view.findViewById(ViewIds.edit_value_name);
        // Each word of the value name starts with a capital letter.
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
                // The name is stored and the preview redrawn only when a template is bound.
                if (template != null) {
                    template.setValueName(s.toString());
                    refreshTiles();
                }
            }
        });

        visibilityButton = view.findViewById(ViewIds.button_visibility);
        visibilityButton.setOnClickListener(this::onTemplateIdClicked);

        stepRow = view.findViewById(ViewIds.layout_step);
        stepInputRow = view.findViewById(ViewIds.layout_step_input);

        stepInput = view.findViewById(ViewIds.edit_step);
        stepInput.setOnValueChangedListener(this::onStepChanged);
        stepInput.lockDecimalMode();

        // One listener serves all three color buttons. onProductClicked tells them apart by view
        // id.
        View.OnClickListener onProductDimmerClickListener = this::onProductClicked;
        textColorButton = view.findViewById(ViewIds.color_text);
        textColorButton.setOnClickListener(onProductDimmerClickListener);

        tileColorButton = view.findViewById(ViewIds.color_tile);
        tileColorButton.setOnClickListener(onProductDimmerClickListener);

        levelColorButton = view.findViewById(ViewIds.color_level);
        levelColorButton.setOnClickListener(onProductDimmerClickListener);

        return view;
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int requestId) {
        super.onDataStreamSelected(dataStream, requestId);

        // The step input gets the chosen stream even when it is null. The template's suffix comes
        // from the stream's units, or is cleared when the stream is null.
        stepInput.setValueStream(dataStream);
        if (template != null) {
            if (dataStream == null) {
                template.setValueSuffix(null);
            } else {
                template.setValueSuffix(dataStream.getUnits().getValueSuffix());
            }
        }
    }

    @Override
    public void bindTemplate(DimmerTileTemplate template) {
        super.bindTemplate(template);
        // setText fires the watcher added in onCreateView. The watcher writes the same name back
        // into the template and refreshes the tiles.
        nameField.setText(template.getValueName());
        visibilityButton.setSelected(template.isShowTileLabel());
        textColorButton.setColor(template.getTextColor());
        tileColorButton.setColor(template.getTileColor());
        levelColorButton.setColor(template.getLevelColor());

        stepInput.setValue(template.getStep());
    }

    @Override
    public void onIconSelected(String iconToken, String tag) {
        super.onIconSelected(iconToken, tag);
        // The base class handles the icon choice, and the preview is redrawn after it.
        refreshTiles();
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);
        // These palettes are the ones onProductClicked gives to the color picker.
        contentPalette = appTheme.widget.welteRa.getContentPalette(appTheme);
        palette = appTheme.widget.welteRa.getPalette(appTheme);
    }

}
