/*
 * A themed-background fragment whose whole view is the inflated progress frame layout, with no
 * state, arguments or server handling of its own.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dashboard2.ThemedBackgroundFragment;
import app.ui.binding2.ProgressFrameBinding;

public class BlankFragment extends ThemedBackgroundFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ProgressFrameBinding binding = ProgressFrameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

}
