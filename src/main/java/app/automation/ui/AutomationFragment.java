/*
 * Shows one automation as a card with its icon and name, and passes taps on the card to the
 * hosting activity if it implements AutomationClickListener. onViewCreated binds the card's views
 * and sets a debounced click listener. It then takes the automation from saved state, or else from
 * the arguments, and builds a new one from the first entry of the image array if neither has one.
 * Finally it fills the card through setAutomation. setAutomation uses icon and nameView, so it
 * only works after onViewCreated has bound them.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog2.ServerAwareFragment;
import res.R;
import app.util.ImageLoader;

import cc.zenbefen.automation.widget.CoverImageCardView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

public class AutomationFragment extends ServerAwareFragment {

    private ThemedTextView nameView;
    private ImageView icon;

    /**
     * Saved in onSaveInstanceState and passed unchanged to the click listener.
     */
    Automation automation;

    public AutomationFragment() {
        setRetainInstance(true);
    }

    public Automation getAutomation() {
        return automation;
    }

    /**
     * Dereferences the argument, so null throws; an empty or null icon clears the image and
     * cancels any pending Picasso request so an older load cannot fill the view later.
     */
    public void setAutomation(Automation automation) {
        this.automation = automation;
        if (TextUtils.isEmpty(automation.getIcon())) {
            icon.setImageBitmap(null);
            Picasso.get().cancelRequest(icon);
        } else {
            String name = IconManager.getInstance().getIconUrl(automation.getIcon());
            ImageLoader.load(requireContext(), name)
                       .noFade()
                       .into(icon);
        }
        // A null or empty name shows the generic automation string instead.
        String aName = TextUtils.isEmpty(automation.getName()) ? getString(R.string.automation) : automation.getName();
        nameView.setText(aName);
    }

    @Override
    public void onPause() {
        super.onPause();
        Picasso.get().cancelRequest(icon);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("automation", automation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CoverImageCardView cardView = view.findViewById(R.id.card_view);
        icon = cardView.findViewById(R.id.widget_icon);
        nameView = cardView.findViewById(R.id.name);

        cardView.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() < lastClickTime) {
                    return;
                }
                // Stores the end of the quiet window rather than the click time: a click at 1000
                // sets 1500, so clicks before 1500 return early.
                lastClickTime = System.currentTimeMillis() + 500;
                if (getActivity() instanceof AutomationClickListener) {
                    ((AutomationClickListener) getActivity()).onAutomationClick(automation);
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over arguments, so changes made through setAutomation survive
        // recreation.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (data != null) {
            automation = data.getParcelable("automation");
        }

        if (automation == null) {
            // Reads index 0, so the image array must not be empty.
            String firstIcon = getResources().getStringArray(R.array.image)[0];
            automation = Automation.createNew(firstIcon);
        }

        setAutomation(automation);
    }

    @Override
    protected void applyExtraTheme(View view, @NonNull AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // Relies on nameView having been bound in onViewCreated.
        nameView.applyTextStyle(theme, theme.devices.getNameTextStyle());
        nameView.setTextColor(theme.getLightColor());
    }

    public interface AutomationClickListener {

        void onAutomationClick(Automation automation);

    }

}
