package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A SignUpFormField with a fixed list of options. getOptions returns the stored array itself, so
 * changing it changes this field.
 */
public class OptionMetaField extends SignUpFormField {

    private final String[] options;

    //-----------------------------------------------------------------------

    public OptionMetaField(int kind, String id, boolean required, String text, String[] options, String value) {
        super(kind, id, required, text, value);

        this.options = options;
    }

    public String[] getOptions() {
        return options;
    }

    //-----------------------------------------------------------------------
    //
    // Parcelable
    //
    //-----------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after all SignUpFormField fields. A null array comes back as null through
        // createStringArray.
        dest.writeStringArray(this.options);
    }

    public static final Parcelable.Creator<OptionMetaField> CREATOR = new Parcelable.Creator<OptionMetaField>() {
        @Override
        public OptionMetaField createFromParcel(Parcel source) {
            return new OptionMetaField(source);
        }

        @Override
        public OptionMetaField[] newArray(int size) {
            return new OptionMetaField[size];
        }
    };

    protected OptionMetaField(Parcel in) {
        super(in);
        this.options = in.createStringArray();
    }
}
