/*
 * Loads the project that a scanned QR code points to and hands it to the parent fragment.
 * newInstance stores the code in the arguments, and each onStart restarts a loader whose id is the
 * code's mode. onCreateLoader builds an HTTP loader for id 1 and a JSON loader for any other id.
 * Each loader checks the mode again in the background and returns null on a mismatch or any error.
 * onLoadFinished then passes the loader's code and the result, possibly null, to a parent that
 * implements QrResultListener.
 */
package ui.qrscan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.zenbefen.android.communication.transport.http.OldZenbefenHttpClient;
import com.zenbefen.android.model.Project;

import app.ui.binding3.RootConstraintBinding;
import app.dialog2.ThemedFragment;
import com.google.gson.Gson;
import logging.Logger2;
import retrofit2.Call;
import app.qr.QrCodeUtil;
import app.gson.ModelGson;

public class ProjectLoadFragment extends ThemedFragment {

    /**
     * Creates a new fragment.
     *
     * @return a new fragment object
     */
    @NonNull
    public static ProjectLoadFragment newInstance(@Nullable QrCodeUtil.ProjectQrCode code) {
        ProjectLoadFragment fragment = new ProjectLoadFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("code", code);

        fragment.setArguments(args);
        return fragment;
    }

    private final LoaderManager.LoaderCallbacks<Project> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<Project>() {

                @NonNull
                @Override
                public Loader<Project> onCreateLoader(int id, @Nullable Bundle args) {
                    // Only id 1 selects the HTTP loader. Every other id falls through to the JSON
                    // loader, which returns null unless the mode is 0.
                    if (id == 1) {
                        return new HttpProjectLoader(requireContext(),
                                args == null ? null : (QrCodeUtil.ProjectQrCode) args.getParcelable("code"));
                    }

                    return new JsonProjectLoader(requireContext(),
                            args == null ? null : (QrCodeUtil.ProjectQrCode) args.getParcelable("code"));
                }

                @Override
                public void onLoadFinished(Loader<Project> loader, @Nullable Project project) {
                    // Results are dropped when the parent does not implement QrResultListener. The
                    // code is read from the finished loader, so it is the one that produced this
                    // result.
                    if (getParentFragment() instanceof QrResultListener) {
                        if (loader instanceof JsonProjectLoader) {
                            ((QrResultListener) getParentFragment()).onProjectLoaded(((JsonProjectLoader) loader).getCode(), project);
                        } else if (loader instanceof HttpProjectLoader) {
                            ((QrResultListener) getParentFragment()).onProjectLoaded(((HttpProjectLoader) loader).getCode(), project);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Project> loader) {

                }
            };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return RootConstraintBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null) {
            QrCodeUtil.ProjectQrCode code = args.getParcelable("code");
            if (code != null) {
                // restartLoader discards any earlier loader with the same id, so each start
                // reloads. forceLoad is needed because these AsyncTaskLoaders do not begin loading
                // on their own. The loader receives a copy of the arguments.
                LoaderManager.getInstance(this).restartLoader(code.mode, new Bundle(args), loaderCallbacks).forceLoad();
            }
        }
    }

    private static final class JsonProjectLoader extends AsyncTaskLoader<Project> {

        private final QrCodeUtil.ProjectQrCode code;

        public JsonProjectLoader(@NonNull Context context,
                                 @Nullable QrCodeUtil.ProjectQrCode code) {
            super(context);
            this.code = code;
        }

        @Nullable
        QrCodeUtil.ProjectQrCode getCode() {
            return code;
        }

        @Override
        public Project loadInBackground() {
            // A missing code or any mode other than 0 yields null, so only mode-0 codes are parsed
            // as JSON.
            if (code == null || code.mode != 0) {
                return null;
            }

            Gson converter = ModelGson.createProjectGson();
            // Any parse failure is logged and turned into a null project, so the parent still
            // receives a callback.
            try {
                return converter.fromJson(code.getCode(), Project.class);
            } catch (Throwable e) {
                Logger2.logError("QRScan", "fromJson", e);
                return null;
            }
        }
    }

    private static final class HttpProjectLoader extends AsyncTaskLoader<Project> {

        private final QrCodeUtil.ProjectQrCode code;

        public HttpProjectLoader(@NonNull Context context,
                                 @Nullable QrCodeUtil.ProjectQrCode code) {
            super(context);
            this.code = code;
        }

        @Nullable
        QrCodeUtil.ProjectQrCode getCode() {
            return code;
        }

        @Override
        public Project loadInBackground() {
            if (code == null || code.mode != 1) {
                return null;
            }

            // Builds a client for the server and port carried in the code and requests the project
            // for its token. execute runs synchronously, which happens on the loader's background
            // thread.
            Call<Project> project = OldZenbefenHttpClient.create(code.getServer(), code.getPort()).fetchClonedProject(code.getToken());
            try {
                // body() is null for a non-success response, and thrown errors are logged and
                // caught, so both reach the parent as a null project.
                return project.execute().body();
            } catch (Throwable e) {
                Logger2.logError("QRScan", "httpClient", e);
                return null;
            }
        }
    }

}
