/*
 * Edits a group template made of one switch data stream and three labels, each with its own data
 * stream, name, icon, colors and aggregation function. onCreateView finds the switch block, the
 * color button and the three label views and wires their handlers; bindTemplate then fills them
 * from the template. The pickers and dialogs opened by those handlers call back into
 * onDataStreamSelected, onColorSelected, onAggregationSelected or onIconSelected. Each callback
 * writes the choice to both the template and the matching view, then calls updateGroups.
 * selectedLabelIndex carries the label position from the moment a dialog opens to its callback,
 * because the color and aggregation callbacks get no label index.
 */
package app.talnolix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.weltera.TileMoveListener;
import app.dialog.AggregationFunctionDialog;
import app.dialog.ColorPickerDialog;
import app.picker.DataStreamPickerFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.NumberParser;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.constructor.widget.weltera.GroupLabelView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.google.android.material.snackbar.Snackbar;

public class SwitchWith3LabelsTileFragment extends GroupTemplateFragment<SwitchWith3LabelsGroupTemplate>
        implements AggregationFunctionDialog.AggregationListener, DataStreamPickerFragment.OnDataStreamSelectedListener {

    /**
     * Stays -1 until a label opens a color or aggregation dialog. The callbacks only act when it
     * lies between 0 and 2. The switch color does not use it.
     */
    private int selectedLabelIndex = -1;

    private DataStreamBlock switchBlock;
    private ColorButton colorButton;
    private ColorPalette colorPalette;
    /**
     * Slots 0, 1 and 2 hold the first, second and third label views, matching the template's label
     * indices.
     */
    private final GroupLabelView[] groupLabelViews = new GroupLabelView[3];


    public SwitchWith3LabelsTileFragment() {
        super(LayoutIds.fragment_switch_with_3_labels);
    }

    /**
     * Resolves the switch stream across the product ids and opens the picker on the first product.
     * The id is 0 if no stream is found. The picker accepts only INT and DOUBLE streams, and its
     * type of -1 marks the result as the switch stream. A snackbar appears when there is no
     * product or no template.
     */
    private void onIconClick(View view) {
        int[] productIds = resolveProductIds(template);

        if (productIds != null && productIds.length != 0 && template != null) {
            BaseDataStream baseDataStream = UserProfile.INSTANCE.getAnyDataStream(productIds, template.getSwitchDataStream());
            int dataStreamId = baseDataStream == null ? 0 : baseDataStream.getId();
            DataStreamPickerFragment dataStreamPickerFragment = DataStreamPickerFragment.newInstance(productIds[0],
                    dataStreamId, -1, true, DataType.INT, DataType.DOUBLE);
            dataStreamPickerFragment.show(getChildFragmentManager(), "DataStreamPicker");
        } else {
            Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_product, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    /**
     * When the stream cannot be resolved, or the activity is not a TileMoveListener, the tap does
     * nothing and shows no snackbar. The snackbar appears only when there are no product ids or no
     * template.
     */
    private void onSettingsClick(View view) {
        int[] productIds = resolveProductIds(template);

        if (productIds != null && productIds.length != 0 && template != null) {
            BaseDataStream baseDataStream = UserProfile.INSTANCE.getAnyDataStream(productIds, template.getSwitchDataStream());
            if (baseDataStream != null) {
                if (getActivity() instanceof TileMoveListener) {
                    ((TileMoveListener) getActivity()).onItemMoved(productIds[0], baseDataStream.getId());
                }
            }
        } else {
            Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_product, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    private void onColorButtonClick(View view) {
        hideKeyboard();
        // onColorSelected handles the result under button_switch_color, the same id this button is
        // found by in onCreateView.
        ColorPickerDialog.showFor(this, colorButton, colorPalette);
    }

    public static SwitchWith3LabelsTileFragment newInstance(SwitchWith3LabelsGroupTemplate template) {
        SwitchWith3LabelsTileFragment instance = new SwitchWith3LabelsTileFragment();

        // Capacity 2 matches the two entries: the template id and the parcelable template.
        Bundle args = new Bundle(2);
        args.putInt("template_id", template.getId());
        args.putParcelable("template", template);
        instance.setArguments(args);

        return instance;
    }

    private void showFunctionPicker(int index) {
        if (template == null) {
            return;
        }
        // Stored before the dialog opens so onAggregationSelected knows which label to update. The
        // index itself is not range-checked here; it comes from a label view's callback.
        selectedLabelIndex = index;

        AggregationFunction aggregationFunction = template.getGroupLabels()[selectedLabelIndex].getAggregation();
        AggregationFunctionDialog aggregationFunctionDialog = AggregationFunctionDialog.newInstance(aggregationFunction);
        aggregationFunctionDialog.show(getChildFragmentManager(), "FunctionPicker");
    }

    /**
     * One listener is shared by all three label views. Each callback receives that label's
     * position as index.
     */
    private final GroupLabelView.AggregationListener groupLabelListener = new GroupLabelView.AggregationListener() {

        @Override
        public void onAggregationChanged(int index) {
            showFunctionPicker(index);
        }

        @Override
        public void onIconClickedAt(int index) {
            if (template != null) {
                // The label index goes into the picker as a string and comes back through
                // onIconSelected. For example, "2" ends up at the third label.
                showIconPicker(template.getGroupLabels()[index].getIcon(), String.valueOf(index), false);
            }
        }

        @Override
        public void onInfoClickedAt(int index) {
            int[] productIds = resolveProductIds(template);

            // Unlike the other handlers, this one shows the snackbar only when product ids are
            // missing. A missing template or a non-listener activity does nothing.
            if (productIds != null && productIds.length != 0) {
                if (template != null && getActivity() instanceof TileMoveListener) {
                    BaseDataStream baseDataStream = UserProfile.INSTANCE.getAnyDataStream(productIds, template.getGroupLabels()[index].getDataStream());
                    if (baseDataStream != null) {
                        ((TileMoveListener) getActivity()).onItemMoved(productIds[0], baseDataStream.getId());
                    }
                }
            } else {
                Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_product, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }

        @Override
        public void onDataStreamClickedAt(int index) {
            int[] productIds = resolveProductIds(template);

            if (productIds != null && productIds.length != 0 && template != null) {
                BaseDataStream baseDataStream = UserProfile.INSTANCE.getAnyDataStream(productIds, template.getGroupLabels()[index].getDataStream());
                int dataStreamId = baseDataStream == null ? 0 : baseDataStream.getId();
                // Label streams may also be STRING, unlike the switch. The label index is passed
                // as the picker type so the result is routed to this label.
                DataStreamPickerFragment dataStreamPickerFragment = DataStreamPickerFragment.newInstance(productIds[0], dataStreamId,
                        index, true, DataType.INT, DataType.DOUBLE, DataType.STRING);
                dataStreamPickerFragment.show(getChildFragmentManager(), "DataStreamPicker");
            } else {
                Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_product, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }

        @Override
        public void onNameChanged(int index, String name) {
            if (template != null) {
                // The name is written only to the template, then updateGroups runs. The label view
                // is not set here.
                template.getGroupLabels()[index].setName(name);
                updateGroups();
            }
        }

        @Override
        public void onIconColorChanged(int index, int currentColor) {
            // Each color request records the label and uses a distinct dialog id (icon, value or
            // name), so onColorSelected knows which attribute to change.
            selectedLabelIndex = index;
            hideKeyboard();
            ColorPickerDialog.showDialog(SwitchWith3LabelsTileFragment.this,
                    currentColor, ViewIds.color_label_icon, colorPalette);
        }

        @Override
        public void onValueColorChanged(int index, int currentColor) {
            selectedLabelIndex = index;
            hideKeyboard();
            ColorPickerDialog.showDialog(SwitchWith3LabelsTileFragment.this,
                    currentColor, ViewIds.color_label_value, colorPalette);
        }

        @Override
        public void onNameColorChanged(int index, int currentColor) {
            selectedLabelIndex = index;
            hideKeyboard();
            ColorPickerDialog.showDialog(SwitchWith3LabelsTileFragment.this,
                    currentColor, ViewIds.color_label_name, colorPalette);
        }
    };

    @Override
    protected void initGroup(Group group, int position) {
        // Seeds every group with fixed sample values: "0" on the first control stream and the same
        // decimal string on the three view streams.
        group.getControlDataStreams()[0].setValue("0");
        group.getViewDataStreams()[0].setValue("3.14159265");
        group.getViewDataStreams()[1].setValue("3.14159265");
        group.getViewDataStreams()[2].setValue("3.14159265");
    }

    @Override
    public void onColorSelected(int id, int color) {
        // The superclass gets the color first. The branches below only react to this class's own
        // ids, and any other id is ignored here.
        super.onColorSelected(id, color);

        if (id == ViewIds.button_switch_color) {
            colorButton.setColor(color);

            if (template != null) {
                template.setSwitchColor(color);
                updateGroups();
            }
        } else if (id == ViewIds.color_label_name) {
            // An index of -1, meaning no label has requested a color yet, skips the update, so a
            // label color id alone changes nothing.
            if (selectedLabelIndex >= 0 && selectedLabelIndex < groupLabelViews.length) {
                groupLabelViews[selectedLabelIndex].setColorName(color);

                if (template != null) {
                    template.getGroupLabels()[selectedLabelIndex].setNameColor(color);
                    updateGroups();
                }
            }
        } else if (id == ViewIds.color_label_icon) {
            if (selectedLabelIndex >= 0 && selectedLabelIndex < groupLabelViews.length) {
                groupLabelViews[selectedLabelIndex].setColorIcon(color);

                if (template != null) {
                    template.getGroupLabels()[selectedLabelIndex].setIconColor(color);
                    updateGroups();
                }
            }
        } else if (id == ViewIds.color_label_value) {
            if (selectedLabelIndex >= 0 && selectedLabelIndex < groupLabelViews.length) {
                groupLabelViews[selectedLabelIndex].setColorValue(color);

                if (template != null) {
                    template.getGroupLabels()[selectedLabelIndex].setValueColor(color);
                    updateGroups();
                }
            }
        }
    }

    @Override
    public void onAggregationSelected(AggregationFunction function) {
        // The label view and updateGroups are still updated when no template is bound; only the
        // template write is skipped.
        if ((selectedLabelIndex >= 0 && selectedLabelIndex < groupLabelViews.length)) {

            if (template != null) {
                template.getGroupLabels()[selectedLabelIndex].setAggregation(function);
            }
            groupLabelViews[selectedLabelIndex].setAggregationFunction(function);

            updateGroups();
        }
    }

    @Override
    public void bindTemplate(SwitchWith3LabelsGroupTemplate template) {
        super.bindTemplate(template);

        // Views are used without null checks, so this requires onCreateView to have run. Each
        // label view is bound with its position and the template label at that position, three in
        // all.
        colorButton.setColor(template.getSwitchColor());
        switchBlock.setDataStream(template.getSwitchDataStream());

        GroupLabel[] groupLabels = template.getGroupLabels();
        for (int i = 0; i < groupLabelViews.length; i++) {
            groupLabelViews[i].bindGroupLabel(i, groupLabels[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        switchBlock = view.findViewById(ViewIds.block_switch_datastream);
        // Marks this block as holding a group data stream. The label blocks are not marked here.
        switchBlock.setGroupDataStream(true);
        switchBlock.setDataStreamOnClickListener(this::onIconClick);
        switchBlock.setInfoOnClickListener(this::onSettingsClick);

        colorButton = view.findViewById(ViewIds.button_switch_color);
        colorButton.setOnClickListener(this::onColorButtonClick);

        groupLabelViews[0] = view.findViewById(ViewIds.group_label_first);
        groupLabelViews[1] = view.findViewById(ViewIds.group_label_second);
        groupLabelViews[2] = view.findViewById(ViewIds.group_label_third);
        // All three views get the same listener, which tells the labels apart by the index it
        // receives.
        for (GroupLabelView labelView : groupLabelViews) {
            labelView.setOnElementChangedListener(groupLabelListener);
        }

        return view;
    }

    @Override
    public void onDataStreamSelected(DataStream selectedItem, int type) {
        // -1 stands for the switch data stream, other values for a label index
        if (type == -1) {
            if (template != null) {
                template.getSwitchDataStream().set(selectedItem);
                // The id is cleared to 0 after set() has copied the picked stream, so it has to
                // come second.
                template.getSwitchDataStream().setId(0);
            }
            switchBlock.setDataStream(selectedItem);
        } else {
            if (template != null) {
                // type is trusted as a label index from 0 to 2, as onDataStreamClickedAt passes
                // it; there is no range check here, unlike in onIconSelected.
                template.getGroupLabels()[type].getDataStream().set(selectedItem);
                template.getGroupLabels()[type].getDataStream().setId(0);
            }
            groupLabelViews[type].setDataStream(selectedItem);
        }

        // Runs after both branches, including when no template is bound.
        updateGroups();
    }

    @Override
    public void onIconSelected(String textIcon, String data) {
        super.onIconSelected(textIcon, data);

        // Null or non-numeric data parses to -1, which the range check rejects. For example, data
        // "1" updates the second label, while "7" is ignored.
        int position = NumberParser.parseInt(data, -1);
        if (position >= 0 && position < 3) {
            if (template != null) {
                template.getGroupLabels()[position].setIcon(textIcon);
            }
            groupLabelViews[position].setIcon(textIcon);

            updateGroups();
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Every color dialog this fragment opens uses this palette. Its gradients are cleared
        // once, right after it is fetched from the theme.
        colorPalette = appTheme.widget.welteRa.getContentPalette(appTheme);
        colorPalette.clearGradients();
    }
}
