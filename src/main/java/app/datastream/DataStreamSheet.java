/*
 * Full-width dialog that shows one DataStream: a toolbar with its label and a close icon above a
 * vertical list filled by DataStreamInfoAdapter. newInstance puts the stream into the arguments
 * under "dataStream". onViewCreated reads it back, preferring saved state over arguments, and
 * onSaveInstanceState writes it under the same key so it survives recreation. onViewCreated relies
 * on the binding and adapter created in onCreateView.
 */
package app.datastream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datastream.info.DataStreamInfoAdapter;
import app.dialog2.ThemedDialogFragment;
import app.ui.binding3.RecyclerToolbarBinding;
import app.util.DimenUtils;

import com.zenbefen.android.model.datastream.DataStream;

public class DataStreamSheet extends ThemedDialogFragment {

    private DataStream dataStream;
    private RecyclerToolbarBinding binding;

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private WindowInsets applyBottomInsets(View view, WindowInsets insets) {
        // Padding is reset on each insets pass: 16dp at the top, and 32dp plus the system bottom
        // inset at the bottom. For example, a 48px inset gives 32dp in pixels plus 48, so the last
        // rows clear the bottom system area.
        binding.recyclerView.setPaddingRelative(0,
                DimenUtils.dpToPx(16f, view.getContext()),
                0,
                DimenUtils.dpToPx(32f, view.getContext()) + insets.getSystemWindowInsetBottom());
        // The insets are returned unchanged rather than consumed.
        return insets;
    }

    public static DataStreamSheet newInstance(DataStream dataStream) {
        DataStreamSheet sheet = new DataStreamSheet();

        Bundle args = new Bundle(1);
        args.putParcelable("dataStream", dataStream);
        sheet.setArguments(args);

        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RecyclerToolbarBinding.inflate(inflater, container, false);
        binding.toolbar.applyNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onCloseClick);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(new DataStreamInfoAdapter());

        binding.getRoot().setOnApplyWindowInsetsListener(this::applyBottomInsets);

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key as the arguments, so either source can be read back.
        outState.putParcelable("dataStream", this.dataStream);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over the arguments, so a recreated sheet shows the stream it saved.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            dataStream = state.getParcelable("dataStream");
        }

        // With no stream, the toolbar title and list keep their initial state.
        if (dataStream != null) {
            binding.toolbar.setTitle(dataStream.getLabel());
            ((DataStreamInfoAdapter) binding.recyclerView.getAdapter()).updateItems(this.dataStream);
        }
    }
}
