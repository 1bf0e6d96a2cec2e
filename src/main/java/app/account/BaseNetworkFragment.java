/*
 * Supplies a progress-bar layout as the screen for ThemedScreenFragment subclasses. It reports
 * that layout and its progress view as the root and root id that the default PercentWidthLayout
 * controller is built from.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding5.ProgressBarBinding;

abstract class BaseNetworkFragment extends ThemedScreenFragment {

    private ProgressBarBinding binding;

    @Override
    protected int getRootId() {
        // binding is only set in onCreateView, so this and getRootLayout work only after the view
        // is inflated.
        return binding.progress.getId();
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return binding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ProgressBarBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

}
