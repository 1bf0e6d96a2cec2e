// Stand-in for the typeface hook of the app's customised date/time picker library; the
// materialdatetimepicker from Maven Central has no such hook, so the provider is only kept here.
package picker;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

public final class PickerTypefaces {

    public interface Provider {
        Typeface getPrimaryTypeface(@NonNull Context context);

        Typeface getSecondaryTypeface(@NonNull Context context);

        Typeface getHeaderTypeface(@NonNull Context context);

        Typeface getRegularTypeface(@NonNull Context context);
    }

    private static Provider provider;

    private PickerTypefaces() {
    }

    public static void setProvider(Provider typefaceProvider) {
        provider = typefaceProvider;
    }
}
