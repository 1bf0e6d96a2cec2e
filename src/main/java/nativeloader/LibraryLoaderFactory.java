/*
 * Gives the Mapbox SDK its default native-library loader. Each call returns a new loader whose
 * load method passes the name to System.loadLibrary.
 */
package nativeloader;

import com.mapbox.mapboxsdk.LibraryLoader;
import com.mapbox.mapboxsdk.LibraryLoaderProvider;

public class LibraryLoaderFactory implements LibraryLoaderProvider {

    @Override
    public LibraryLoader getDefaultLibraryLoader() {
        return new NativeLibraryLoader();
    }

    private static class NativeLibraryLoader extends LibraryLoader {

        @Override
        public void load(String libName) {
            System.loadLibrary(libName);
        }
    }
}
