package nativeloader;

import com.mapbox.mapboxsdk.b_2;
import com.mapbox.mapboxsdk.c_2;

public class LibraryLoaderFactory implements c_2 {

    @Override
    public b_2 a() {
        // Each call returns a new loader instead of a shared instance.
        return new NativeLibraryLoader();
    }

    private static class NativeLibraryLoader extends b_2 {

        @Override
        public void b(String libName) {
            // Takes the bare library name; the runtime adds the platform prefix and suffix.
            System.loadLibrary(libName);
        }
    }
}
