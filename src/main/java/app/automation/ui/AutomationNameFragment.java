/*
 * Lets the user edit an Automation's name and icon. The Automation arrives in the arguments under
 * "automation" and is bound in onViewCreated, after onCreateView has built the views that
 * bindAutomation writes to. From then on, the name field's watcher and the icon adapter's
 * selection listener write edits straight into the held Automation, which getAutomation hands
 * back. A blank name is stored as the "New Automation" placeholder, which is shown as a hint
 * coloured like real text rather than as typed text.
 */
package app.automation.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.DimenRes;
import app.res.ids.IdRes;
import app.res.ids.ImageResIds;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import app.dialog2.ThemedFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.Automation;

import ui.choice.ChoiceAdapter;
import ui.choice.GridSpacingDecoration;

public class AutomationNameFragment extends ThemedFragment {

    private Automation automation;

    private ChoiceAdapter iconAdapter;

    private RecyclerView iconList;
    private ThemedTextView titleView;
    private ThemedEditText nameInput;

    public static AutomationNameFragment newInstance(Automation automation) {
        AutomationNameFragment fragment = new AutomationNameFragment();
        Bundle arguments = new Bundle(1);
        arguments.putParcelable("automation", automation);
        fragment.setArguments(arguments);
        return fragment;
    }

    public Automation getAutomation() {
        return automation;
    }

    /**
     * Needs nameInput and iconAdapter, so it can only run once onCreateView has finished.
     */
    public void bindAutomation(Automation automation) {
        this.automation = automation;

        String name = automation.getName();
        // The watcher is detached while the field is filled so that setText does not fire
        // afterTextChanged, which would swap the hint and write the name straight back.
        nameInput.removeTextChangedListener(nameWatcher);
        // A placeholder name leaves the field empty and shows the placeholder as a hint in the
        // text colour, so it reads like a name but is replaced as soon as the user types.
        if ("New Automation".equals(name)) {
            nameInput.setHint("New Automation");
            nameInput.setText("");
            nameInput.setHintTextColor(nameInput.getTextColors());
        } else {
            nameInput.setHint(StringRes.automation_name_hint);
            nameInput.setText(name);
            nameInput.setHintTextColor(nameInput.getHintTextColor());
        }
        nameInput.addTextChangedListener(nameWatcher);

        // Selects the icon in the grid from the automation's stored value.
        iconAdapter.setSelectedValue(automation.getIcon());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_automation_name, container, false);
        root.setClickable(true);
        titleView = root.findViewById(IdRes.text_title);
        nameInput = root.findViewById(IdRes.edit_name);

        iconList = root.findViewById(IdRes.list_icons);
        Context context = inflater.getContext();

        iconList.setLayoutManager(new GridLayoutManager(context, 2));

        iconAdapter = new ChoiceAdapter(getResources().getStringArray(ImageResIds.IMAGE));
        iconList.setAdapter(iconAdapter);
        iconList.addItemDecoration(new GridSpacingDecoration(context.getResources().getDimensionPixelSize(DimenRes.icon_grid_spacing)));
        // The bottom system inset becomes the icon list's bottom padding, so the last row can
        // scroll clear of the navigation bar. The insets are returned unconsumed.
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                iconList.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener captures this fragment, so it is dropped with the view. onViewCreated
        // installs a fresh one.
        iconAdapter.setSelectionListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the insets listener set in onCreateView run for this new view.
        ViewCompat.requestApplyInsets(view);

        iconAdapter.setSelectionListener(new ChoiceAdapter.SelectionListener() {
            @Override
            public void onSelected(String string) {
                // The grid can report a choice before any Automation is bound, for example when no
                // arguments were supplied.
                if (automation != null) {
                    automation.setIcon(string);
                }
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            // This local shadows the field; bindAutomation is what stores it.
            Automation automation = (Automation) args.getParcelable("automation");
            if (automation != null) {
                bindAutomation(automation);
            }
        }
    }

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first edit after a placeholder bind switches the hint back to the normal string
            // resource.
            if (nameInput.getHint().equals("New Automation")) {
                nameInput.setHint(StringRes.automation_name_hint);
                nameInput.setHintTextColor(nameInput.getHintTextColor());
            }
            if (automation != null) {
                // Clearing the field stores the placeholder rather than an empty name, so the next
                // bindAutomation shows it as a hint again.
                if (TextUtils.isEmpty(s.toString())) {
                    automation.setName("New Automation");
                } else {
                    automation.setName(s.toString());
                }
            }
        }
    };

    @Override
    protected void applyExtraTheme(@NonNull View view, @NonNull AppTheme theme) {
        super.applyExtraTheme(view, theme);

        titleView.applyTextStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
        // Re-themes the hint to the text colours, matching how bindAutomation displays the
        // placeholder.
        nameInput.setHintTextColor(nameInput.getTextColors());
    }

}
