/*
 * Shows two buttons that pass the user's choice of scan source to the parent fragment. Clicks are
 * ignored unless the parent implements QrOptionsListener.
 */
package ui.qrscan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.ui.binding3.TwoButtonsBinding;
import app.dialog2.ThemedFragment;

public class QrOptionsFragment extends ThemedFragment {

    /**
     * The parent fragment implements this to start a camera scan or an image pick.
     */
    public interface QrOptionsListener {

        void onScanCamera();

        void onPickImage();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final TwoButtonsBinding binding = TwoButtonsBinding.inflate(inflater, container, false);

        // The second button starts the camera scan and the first picks an image, so swapping the
        // layout's buttons swaps the actions.
        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof QrOptionsListener) {
                    ((QrOptionsListener) getParentFragment()).onScanCamera();
                }
            }
        });

        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof QrOptionsListener) {
                    ((QrOptionsListener) getParentFragment()).onPickImage();
                }
            }
        });

        return binding.getRoot();
    }

}
