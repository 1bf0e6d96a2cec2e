/*
 * Edits an icon dimmer tile template through a form: bindTemplate copies the template's colors,
 * step, shape and icon into the widgets, and each widget's listener writes the user's change back
 * into the inherited template and, for shape, color and icon, calls refreshTiles. onCreateView
 * must run first, because bindTemplate, applyInteraction and the handlers dereference the views it
 * looks up. applyExtraTheme must have run before a color click, since it supplies the palettes.
 * The step field and the icon and level containers are live only for the STEP interaction:
 * applyInteraction animates their heights and selectInteraction collapses them at once.
 */
package app.talnolix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ColorPickerDialog;
import app.res2.DimenIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.ViewAnimations;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

public class IconDimmerTileEditFragment extends AbstractDataStreamTileFragment<IconDimmerTileTemplate>
        implements ColorPickerDialog.ColorSelectionListener {

    private SegmentedTextSwitch shapeSwitch;

    private ColorButton iconColorButton;
    private ColorButton levelFgColorButton;
    private ColorButton levelBgColorButton;

    private View iconContainer;
    private View levelContainer;

    private NumberEditText stepEdit;

    private ImageSelectionView dimmerIconSelection;

    private ColorPalette palette;
    private ColorPalette contentPalette;

    public IconDimmerTileEditFragment() {
        super(LayoutIds.icon_dimmer_tile_edit, DataType.INT, DataType.DOUBLE);
    }

    //--------------------------------------------------------
    //----------------------- Events -------------------------
    //--------------------------------------------------------

    private void onProductClicked(View v) {
        // The tag "icon" comes back in onIconSelected, which stores the picked path only when it
        // sees that tag.
        openIconPicker(template.getIcon(), "icon");
    }

    private void onShapeSelected(int shapeIndex) {
        // Index 0 is circle and 1 is square, matching the option order set in onCreateView and the
        // index bindTemplate shows; any other index changes nothing.
        switch (shapeIndex) {
            case 0: {
                setIconShape(Shape.CIRCLE);
                break;
            }
            case 1: {
                setIconShape(Shape.SQUARE);
                break;
            }
        }
    }

    private void setIconShape(Shape shape) {
        template.setIconBgShape(shape);
        // Keeps the switch in line with the stored shape using the same mapping, where every shape
        // other than CIRCLE shows as index 1.
        shapeSwitch.setSelectedIndex(shape == Shape.CIRCLE ? 0 : 1);
        refreshTiles();
    }

    //--------------------------------------------------------
    //---------------------- Handlers ------------------------
    //--------------------------------------------------------

    private void onStepChanged(NumberEditText view, float value) {
        // A change that arrives while no template is bound is dropped; unlike the color, shape and
        // icon handlers, this one does not call refreshTiles.
        if (template != null) {
            template.setStep(value);
        }
    }

    private void onColorClick(View view) {
        // The picker gets the clicked button and a palette chosen by id: a view with id
        // content_color gets contentPalette, and any other view, including the three buttons wired
        // in onCreateView, gets palette; both stay null until applyExtraTheme has run.
        ColorPickerDialog.showFor(IconDimmerTileEditFragment.this,
                (ColorButton) view,
                view.getId() == ViewIds.content_color ? contentPalette : palette);
    }

    //--------------------------------------------------------
    //----------------- Basic interaction --------------------
    //--------------------------------------------------------

    @Override
    protected void applyInteraction(Interaction interaction) {
        super.applyInteraction(interaction);

        Resources resources = getResources();
        int iconHeight = resources.getDimensionPixelSize(DimenIds.icon_container_height);
        int levelHeight = resources.getDimensionPixelSize(DimenIds.level_container_height);

        // stepEdit's enabled flag records whether the containers are expanded, so the animation
        // runs only on a real change; for example, switching from another interaction to STEP
        // grows both containers from 0 to their dimension heights, and a second STEP call does
        // nothing.
        boolean isStep = interaction == Interaction.STEP;
        if (stepEdit.isEnabled() != isStep) {
            AnimatorSet animatorSet = new AnimatorSet();
            Animator iconAnim = ViewAnimations.animateHeight(iconContainer, isStep ? 0 : iconHeight, isStep ? iconHeight : 0);
            Animator levelAnim = ViewAnimations.animateHeight(levelContainer, isStep ? 0 : levelHeight, isStep ? levelHeight : 0);
            animatorSet.playTogether(iconAnim, levelAnim);
            // Both height animations run together for the platform's medium animation time.
            animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
            animatorSet.start();

            // Updating the flag here keeps the next call's comparison true to the containers' new
            // state.
            stepEdit.setEnabled(isStep);

        }
    }

    @Override
    protected void selectInteraction(Interaction interaction, int index) {
        super.selectInteraction(interaction, index);
        boolean isStep = interaction == Interaction.STEP;
        // For any interaction other than STEP the containers are collapsed at once, without
        // animation, and the step field is disabled, so a later applyInteraction(STEP) sees the
        // disabled flag and expands them.
        if (!isStep) {
            iconContainer.getLayoutParams().height = 0;
            levelContainer.getLayoutParams().height = 0;
            stepEdit.setEnabled(false);
        }
    }

    //--------------------------------------------------------
    //---------------------- Android -------------------------
    //--------------------------------------------------------

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call returns the root view that every lookup below searches.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        shapeSwitch = (SegmentedTextSwitch) rootView.findViewById(ViewIds.shape_switch);
        shapeSwitch.setOnSelectionChangedListener(this::onShapeSelected);
        // The option order fixes the indices: circle is 0, square is 1.
        shapeSwitch.setOptions(new int[]{StringRes.shape_circle, StringRes.shape_square});

        iconContainer = rootView.findViewById(ViewIds.icon_container);
        levelContainer = rootView.findViewById(ViewIds.level_container);

        stepEdit = (NumberEditText) rootView.findViewById(ViewIds.step_edit);
        stepEdit.setOnValueChangedListener(this::onStepChanged);
        stepEdit.setDecimalMode(false);

        dimmerIconSelection = (ImageSelectionView) rootView.findViewById(ViewIds.icon_selection);
        dimmerIconSelection.setOnClickListener(IconDimmerTileEditFragment.this::onProductClicked);

        // One listener serves all three color buttons; onColorClick and onColorSelected tell them
        // apart by view id.
        View.OnClickListener colorClickListener = IconDimmerTileEditFragment.this::onColorClick;

        levelFgColorButton = (ColorButton) rootView.findViewById(ViewIds.level_fg_color);
        levelFgColorButton.setOnClickListener(colorClickListener);

        levelBgColorButton = (ColorButton) rootView.findViewById(ViewIds.level_bg_color);
        levelBgColorButton.setOnClickListener(colorClickListener);

        iconColorButton = (ColorButton) rootView.findViewById(ViewIds.icon_color);
        iconColorButton.setOnClickListener(colorClickListener);
        return rootView;
    }


    @Override
    public void onDataStreamSelected(DataStream dataStream, int index) {
        super.onDataStreamSelected(dataStream, index);
        // The step field receives the selected stream after the base class has handled the
        // selection.
        stepEdit.setValueStream(dataStream);
    }

    public static IconDimmerTileEditFragment newInstance(IconDimmerTileTemplate tileTemplate) {
        IconDimmerTileEditFragment fragment = new IconDimmerTileEditFragment();

        // The template is stored both by id and as a parcelable under the keys "template_id" and
        // "template", the same keys ImageTileEditFragment uses.
        Bundle args = new Bundle(2);
        args.putInt("template_id", tileTemplate.getId());
        args.putParcelable("template", tileTemplate);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onIconSelected(String selectedPath, String tag) {
        super.onIconSelected(selectedPath, tag);
        // Only a result tagged "icon" updates the preview and the template, but tiles are
        // refreshed for every tag, even with no template bound.
        if ("icon".equals(tag)) {
            dimmerIconSelection.setZenbefenImageUri(selectedPath);
            if (template != null) {
                template.setIcon(selectedPath);
            }
        }
        refreshTiles();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);
        WelteRaStyle style = appTheme.widget.welteRa;

        // These palettes are what onColorClick hands to the picker.
        contentPalette = style.getContentPalette(appTheme);
        palette = style.getPalette(appTheme);
    }

    @Override
    public void bindTemplate(IconDimmerTileTemplate template) {
        super.bindTemplate(template);

        // Pushes every editable field of the template into its widget; the shape index follows the
        // same CIRCLE-is-0 mapping as setIconShape.
        iconColorButton.setColor(template.getIconColor());
        levelFgColorButton.setColor(template.getLevelFgColor());
        levelBgColorButton.setColor(template.getLevelBgColor());

        stepEdit.setValue(template.getStep());

        shapeSwitch.setSelectedIndex(template.getIconBgShape() == Shape.CIRCLE ? 0 : 1);
        dimmerIconSelection.setZenbefenImageUri(template.getIcon());
    }

    @Override
    public void onColorSelected(int id, int color) {
        // The id is matched against the three color button ids; each match updates that button
        // and, when a template is bound, the template, while an unknown id only triggers the tile
        // refresh.
        if (id == ViewIds.icon_color) {
            iconColorButton.setColor(color);
            if (template != null) {
                template.setIconColor(color);
            }
        } else if (id == ViewIds.level_fg_color) {
            levelFgColorButton.setColor(color);
            if (template != null) {
                template.setLevelFgColor(color);
            }
        } else if (id == ViewIds.level_bg_color) {
            levelBgColorButton.setColor(color);
            if (template != null) {
                template.setLevelBgColor(color);
            }
        }
        refreshTiles();
    }
}
