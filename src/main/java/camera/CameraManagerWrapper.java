/*
 * Adapts the system CameraManager to the CameraManagerCompatibility.Impl interface and rethrows
 * each checked CameraAccessException as CameraAccessExceptionCompat. Availability callbacks are
 * wrapped together with their executor. A map from callback to wrapper, guarded by a lock on the
 * map itself, lets a later unregister find and disable the same wrapper. Calls to the system
 * manager that take a handler use the registry's handler.
 */
package camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

class CameraManagerWrapper implements CameraManagerCompatibility.Impl {
    final CameraManager cameraManager;
    /**
     * Typed as Object, but the callback and openCamera methods cast it to CallbackRegistry, so the
     * constructor must receive one; create always passes one.
     */
    final Object callbackRegistry; // CallbackRegistry

    static final class CallbackRegistry {
        /**
         * Keyed by the caller's callback so that registering it again reuses one wrapper; every
         * access synchronizes on this map.
         */
        final Map<CameraManager.AvailabilityCallback, CameraManagerCompatibility.AvailabilityCallbackWrapper> callbacks =
                new HashMap<>();
        /**
         * May be null, since create accepts a nullable handler; it is passed unchanged to the
         * system manager.
         */
        final Handler handler;

        CallbackRegistry(Handler handler) {
            this.handler = handler;
        }
    }

    CameraManagerWrapper(Context context, @Nullable Object callbackRegistry) {
        this.cameraManager =
                (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.callbackRegistry = callbackRegistry;
    }

    @NonNull
    static CameraManagerWrapper create(@NonNull Context context,
            @Nullable Handler compatHandler) {
        return new CameraManagerWrapper(context,
                new CallbackRegistry(compatHandler));
    }

    @Override
    public void registerAvailabilityCallback(@NonNull Executor executor,
            @NonNull CameraManager.AvailabilityCallback callback) {
        // Checked at runtime because @NonNull is not enforced; the throw happens before any state
        // changes.
        if (executor == null) {
            throw new IllegalArgumentException("executor was null");
        }
        CameraManagerCompatibility.AvailabilityCallbackWrapper callbackWrapper;
        CallbackRegistry callbackRegistry = (CallbackRegistry) this.callbackRegistry;
        // A null callback skips the map, and a null wrapper is passed on to the system manager.
        if (callback == null) {
            callbackWrapper = null;
        } else {
            // The get and put run under one lock, so two threads registering the same callback end
            // up with a single wrapper.
            synchronized (callbackRegistry.callbacks) {
                callbackWrapper = callbackRegistry.callbacks.get(callback);
                if (callbackWrapper == null) {
                    callbackWrapper = new CameraManagerCompatibility.AvailabilityCallbackWrapper(executor, callback);
                    callbackRegistry.callbacks.put(callback, callbackWrapper);
                }
            }
        }
        cameraManager.registerAvailabilityCallback(callbackWrapper, callbackRegistry.handler);
    }

    @Override
    public void unregisterAvailabilityCallback(
            @NonNull CameraManager.AvailabilityCallback callback) {
        CameraManagerCompatibility.AvailabilityCallbackWrapper callbackWrapper = null;
        if (callback != null) {
            CallbackRegistry callbackRegistry = (CallbackRegistry) this.callbackRegistry;
            synchronized (callbackRegistry.callbacks) {
                // Removing the entry means a later registration of this callback builds a fresh
                // wrapper.
                callbackWrapper = callbackRegistry.callbacks.remove(callback);
            }
        }
        if (callbackWrapper != null) {
            // The wrapper is disabled before the system unregister call; a callback that was never
            // registered leaves it null.
            callbackWrapper.disable();
        }
        cameraManager.unregisterAvailabilityCallback(callbackWrapper);
    }

    @NonNull
    @Override
    public CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId)
            throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void openCamera(@NonNull String cameraId,
            @NonNull Executor executor,
            @NonNull CameraDevice.StateCallback callback) throws CameraAccessExceptionCompat {
        // Both arguments are checked before a wrapper is built, so a null throws
        // NullPointerException without touching the camera.
        androidx.core.util.Preconditions.checkNotNull(executor);
        androidx.core.util.Preconditions.checkNotNull(callback);
        // Each open builds a new wrapper; unlike availability callbacks, these are not kept in the
        // registry.
        CameraDeviceCompatibility.StateCallbackWrapper deviceStateCallback =
                new CameraDeviceCompatibility.StateCallbackWrapper(executor, callback);
        CallbackRegistry callbackRegistry = (CallbackRegistry) this.callbackRegistry;
        try {
            cameraManager.openCamera(cameraId, deviceStateCallback, callbackRegistry.handler);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @NonNull
    @Override
    public String[] getCameraIdList() throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException exception) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(exception);
        }
    }
}
