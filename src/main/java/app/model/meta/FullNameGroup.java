/*
 * Combines two nested sign-up fields, reached through ids given at construction, into one
 * full-name value. Values and required flags are looked up in the inherited items on each call,
 * and the two ids go into a Parcel after the parent group's data.
 */
package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;

public class FullNameGroup extends MetaFieldGroup {

    private final int firstIndex;
    private final int secondIndex;

    //-----------------------------------------------------------------------

    public FullNameGroup(int kind, SignUpFormField[] items, int firstIndex, int secondIndex) {
        super(kind, items);
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public String getValue() {
        // Which parts enter the value depends on the required flags: with both required, the
        // present values are joined by one space, e.g. "Ann" and "Lee" give "Ann Lee", and a
        // single present value is returned as is.
        if (isFirstRequired() && isSecondRequired()) {
            String firstValue = getFirstValue();
            String secondValue = getSecondValue();
            // When both required values are null, no branch returns, so control falls through to
            // the final return null.
            if (firstValue != null || secondValue != null) {
                if (firstValue != null && secondValue == null) {
                    return firstValue;
                } else if (firstValue == null) {
                    return secondValue;
                } else {
                    return firstValue + " " + secondValue;
                }
            }
        } else if (isFirstRequired()) {
            // Only the first field is required here, so its value is returned alone, possibly
            // null.
            return getFirstValue();
        } else {
            // Reached when only the second field is required or when neither is; the second value
            // is returned and the first ignored, giving null if the second slot is absent.
            return getSecondValue();
        }

        return null;
    }

    public String getFirstValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.firstIndex);
        return field == null ? null : field.getValue();
    }

    public String getSecondValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.secondIndex);
        return field == null ? null : field.getValue();
    }

    public boolean isFirstRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.firstIndex);
        return field != null && field.isRequired();
    }

    public boolean isSecondRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.secondIndex);
        return field != null && field.isRequired();
    }

    /**
     * Does nothing when no item matches the id, so a value for an absent part is dropped.
     */
    public void setFirstValue(String firstValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.firstIndex);
        if (field != null) {
            field.setValue(firstValue);
        }
    }

    public void setSecondValue(String secondValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.secondIndex);
        if (field != null) {
            field.setValue(secondValue);
        }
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
        // Must match the Parcel constructor, which reads first and then second right after
        // super(in).
        dest.writeInt(this.firstIndex);
        dest.writeInt(this.secondIndex);
    }

    public static final Parcelable.Creator<FullNameGroup> CREATOR = new Parcelable.Creator<FullNameGroup>() {
        @Override
        public FullNameGroup createFromParcel(Parcel source) {
            return new FullNameGroup(source);
        }

        @Override
        public FullNameGroup[] newArray(int size) {
            return new FullNameGroup[size];
        }
    };

    protected FullNameGroup(Parcel in) {
        super(in);
        this.firstIndex = in.readInt();
        this.secondIndex = in.readInt();
    }
}
