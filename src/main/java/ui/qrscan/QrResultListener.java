/*
 * Callbacks that a parent fragment implements to receive scan results: a parsed code, a read
 * failure, and the loaded project or null.
 */
package ui.qrscan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.Project;

import app.qr.QrCodeUtil;

public interface QrResultListener {

    void onCodeLoaded(@NonNull QrCodeUtil.ProjectQrCode code);

    void onCodeError(@Nullable String error);

    void onProjectLoaded(@Nullable QrCodeUtil.ProjectQrCode code,
                         @Nullable Project project);

}
