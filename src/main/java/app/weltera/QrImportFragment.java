/*
 * Runs the QR-based project import screen as a stack of child fragments inside one toolbar frame.
 * It starts with an options screen. From there the user either scans with the camera, which adds a
 * scanner tagged "barcode" after a CAMERA permission check, or picks an image through the document
 * picker, which leads to an image screen. A recognised code, whether from handleUrl or
 * onCodeLoaded, adds a ProjectLoadFragment. Its outcome comes back through onProjectLoaded or
 * onCodeError, which pop the child stack or hand the project to a host implementing
 * ProjectSelectionListener. Permission requests resume the chosen action once granted.
 */
package app.weltera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Project;
import com.google.android.material.snackbar.Snackbar;

import app.qr.QrCodeUtil;

import app.res2.StringRes;
import app.res2.ViewIds;

import app.ui.binding3.ToolbarFrameBinding;

import ui.scanner.UrlHandler;
import ui.scanner.ScannerFactory;
import ui.scanner.BaseScanFragment;

import ui.qrscan.QrImageFragment;
import ui.qrscan.ProjectLoadFragment;
import ui.qrscan.QrOptionsFragment;
import ui.qrscan.QrResultListener;

import app.dialog2.ThemedFragment;
import androidx.core.content.ContextCompat;

public class QrImportFragment extends ThemedFragment implements QrOptionsFragment.QrOptionsListener,
        UrlHandler, QrResultListener {

    /**
     * Implemented by the host activity to receive the project loaded from a QR code.
     */
    public interface ProjectSelectionListener {
        void openProject(Project project);
    }

    private ToolbarFrameBinding binding;

    /**
     * Back from the toolbar first unwinds the child screens one at a time, and leaves the fragment
     * only when none remain.
     */
    private void onNavigationClick(View v) {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            requireActivity().onBackPressed();
        }
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Consumes every touch that reaches the root, so touches do not fall through to views behind
     * this screen.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        binding.appBar.setPaddingRelative(0,
                insets.getSystemWindowInsetTop(),
                0,
                0);
        return insets;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the document picker started in onPickImage.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                // Masks the grant flags to the read/write bits actually present on the result, and
                // persists that access so the image screen can still open the URI later.
                int flag = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) & data.getFlags();
                requireContext().getContentResolver()
                        .takePersistableUriPermission(data.getData(), flag);

                // Pushed onto the back stack so navigation or back returns to the options screen.
                getChildFragmentManager().beginTransaction().add(ViewIds.contentFrame,
                        QrImageFragment.newInstance(data.getData()), "file").addToBackStack("file").commit();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility") // does't handle click
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ToolbarFrameBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.toolbar.setOnClickListener(this::onBackClick);
        binding.toolbar.setTitle(StringRes.importTitle);

        binding.getRoot().setOnTouchListener(QrImportFragment::consumeTouch);
        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyWindowInsets);

        return binding.getRoot();
    }

    @Override
    public void onPickImage() {
        // Without READ_EXTERNAL_STORAGE, permission is requested with code 103;
        // onRequestPermissionsResult calls this method again once it is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(intent, 100);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    103);
        }
    }

    @Override
    public void onProjectLoaded(QrCodeUtil.ProjectQrCode projectQrCode, Project project) {
        // On success, back handling runs before the host is asked to open the project. The back
        // press removes this fragment at once, so the host is taken first.
        if (project == null) {
            getChildFragmentManager().popBackStack();
        } else {
            Activity host = requireActivity();
            host.onBackPressed();
            if (host instanceof ProjectSelectionListener) {
                ((ProjectSelectionListener) host).openProject(project);
            }
        }
    }

    @Override
    public void onCodeError(String message) {
        if (message != null) {
            // An open scanner shows the error inline; otherwise a styled snackbar reports an
            // invalid code. The top child entry is then popped in either case.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("barcode");
            if (fragment instanceof BaseScanFragment) {
                ((BaseScanFragment) fragment).putMessage(message, getString(StringRes.invalidCode));
            } else {
                Snackbar snackbar = Snackbar.make(binding.contentFrame
                        , StringRes.invalidCode, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(binding.contentFrame
                    , StringRes.invalidCode, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }

        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onCodeLoaded(QrCodeUtil.ProjectQrCode projectQrCode) {
        // Removes the current top child entry synchronously, so the load screen added next takes
        // its place rather than stacking above it.
        getChildFragmentManager().popBackStackImmediate();

        getChildFragmentManager().beginTransaction().add(ViewIds.contentFrame,
                ProjectLoadFragment.newInstance(projectQrCode), "verification")
                .addToBackStack("barcode")
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 103 and 100 here are permission requests (storage and camera); a grant repeats the
        // action that asked for it. Any other result, or a denial, does nothing.
        if (requestCode == 103) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPickImage();
            }
        } else if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onScanCamera();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Adds the options screen only when no child fragments exist, so restored children after
        // recreation are not replaced.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.contentFrame, new QrOptionsFragment())
                    .commit();
        }
    }

    @Override
    public boolean handleUrl(String url, Fragment fragment) {
        // A URL that does not parse as a project code returns false and adds nothing.
        QrCodeUtil.ProjectQrCode projectQrCode = QrCodeUtil.parse(url);
        if (projectQrCode == null) {
            return false;
        }

        getChildFragmentManager().beginTransaction().add(ViewIds.contentFrame,
                ProjectLoadFragment.newInstance(projectQrCode), "verification")
                .addToBackStack("barcode")
                .commit();

        return true;
    }

    @Override
    public void onScanCamera() {
        // Without CAMERA permission, this asks for it with code 100; a grant re-enters this method
        // to add the scanner.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            getChildFragmentManager().beginTransaction()
                    .add(ViewIds.contentFrame,
                            ScannerFactory.create(requireContext()),
                            "barcode")
                    .addToBackStack("barcode")
                    .commit();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    100);
        }
    }

}
