/*
 * Groups five nested sign-up fields of an address form and reaches each through an id kept at
 * construction, passing it with the group's items to SignUpMetaField.findById on every call rather
 * than caching the found field. Every slot offers the same operations: existence, required flag,
 * value, name and value writing. Each quietly yields false, null or no change when the lookup
 * finds nothing. The group's own value is the fifth slot's value. The five ids travel through a
 * Parcel after the data written by MetaFieldGroup, in a fixed order that the Parcel constructor
 * reads back.
 */
package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;

public class AddressMetaGroup extends MetaFieldGroup {

    /**
     * Each of these five ids is passed as the id argument of SignUpMetaField.findById together
     * with the inherited items array.
     */
    private final int firstIndex;
    private final int secondIndex;
    private final int thirdIndex;
    private final int fourthIndex;
    private final int fifthIndex;

    //-----------------------------------------------------------------------

    public AddressMetaGroup(int kind, SignUpFormField[] items, int fifthIndex, int thirdIndex, int firstIndex, int secondIndex, int fourthIndex) {
        // The parameters arrive in the order fifth, third, first, second, fourth, which differs
        // from the field order, so callers must pass ids by that position; swapping two still
        // compiles but binds the wrong slots.
        super(kind, items);
        this.fifthIndex = fifthIndex;
        this.thirdIndex = thirdIndex;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.fourthIndex = fourthIndex;
    }

    /**
     * The field is looked up again on each call, so the answer follows the current contents of
     * items.
     */
    public boolean hasFirst() {
        return SignUpMetaField.findById(this.items, this.firstIndex) != null;
    }

    /**
     * An absent slot counts as not required, so false covers both the missing and the optional
     * case.
     */
    public boolean isFirstRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.firstIndex);
        return field != null && field.isRequired();
    }

    public boolean hasFourth() {
        return SignUpMetaField.findById(this.items, this.fourthIndex) != null;
    }

    public boolean isFourthRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.fourthIndex);
        return field != null && field.isRequired();
    }

    public boolean hasFifth() {
        return SignUpMetaField.findById(this.items, this.fifthIndex) != null;
    }

    public boolean isFifthRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.fifthIndex);
        return field != null && field.isRequired();
    }

    public boolean hasSecond() {
        return SignUpMetaField.findById(this.items, this.secondIndex) != null;
    }

    public boolean isSecondRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.secondIndex);
        return field != null && field.isRequired();
    }

    public boolean hasThird() {
        return SignUpMetaField.findById(this.items, this.thirdIndex) != null;
    }

    public boolean isThirdRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.items, this.thirdIndex);
        return field != null && field.isRequired();
    }

    /**
     * Nothing is written when no item matches this slot's id, so a value for an absent slot is
     * dropped without error.
     */
    public void setFirstValue(String firstValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.firstIndex);
        if (field != null) {
            field.setValue(firstValue);
        }
    }

    public void setFourthValue(String fourthValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fourthIndex);
        if (field != null) {
            field.setValue(fourthValue);
        }
    }

    public void setFifthValue(String fifthValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fifthIndex);
        if (field != null) {
            field.setValue(fifthValue);
        }
    }

    public void setSecondValue(String secondValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.secondIndex);
        if (field != null) {
            field.setValue(secondValue);
        }
    }

    public void setThirdValue(String thirdValue) {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.thirdIndex);
        if (field != null) {
            field.setValue(thirdValue);
        }
    }

    /**
     * The group's single value comes from the fifth slot only; the other four slots do not
     * contribute, and the result is null when that slot is absent or has no value.
     */
    @Override
    public String getValue() {
        return getFifthValue();
    }

    /**
     * Returns null both when the slot is absent and when the field exists without a value;
     * hasFirst tells these cases apart.
     */
    public String getFirstValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.firstIndex);
        return field == null ? null : field.getValue();
    }

    /**
     * For items built with the SignUpFormField constructor that takes an id, the name is that id.
     */
    public String getFirstName() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.firstIndex);
        return field == null ? null : field.getName();
    }

    public String getFourthValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fourthIndex);
        return field == null ? null : field.getValue();
    }

    public String getFourthName() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fourthIndex);
        return field == null ? null : field.getName();
    }

    public String getFifthValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fifthIndex);
        return field == null ? null : field.getValue();
    }

    public String getFifthName() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.fifthIndex);
        return field == null ? null : field.getName();
    }

    public String getSecondValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.secondIndex);
        return field == null ? null : field.getValue();
    }

    public String getSecondName() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.secondIndex);
        return field == null ? null : field.getName();
    }

    public String getThirdValue() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.thirdIndex);
        return field == null ? null : field.getValue();
    }

    public String getThirdName() {
        SignUpFormField field = (SignUpFormField) SignUpMetaField.findById(this.items, this.thirdIndex);
        return field == null ? null : field.getName();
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
        // Subclass data follows the MetaFieldGroup part, so the Parcel constructor can read the
        // parent part first through super(in).
        super.writeToParcel(dest, flags);
        // Written in the order first to fifth, unlike the constructor's parameter order; the
        // Parcel constructor reads them back in exactly this order, so a change here must be
        // mirrored there.
        dest.writeInt(this.firstIndex);
        dest.writeInt(this.secondIndex);
        dest.writeInt(this.thirdIndex);
        dest.writeInt(this.fourthIndex);
        dest.writeInt(this.fifthIndex);
    }

    /**
     * Creator through which a Parcel rebuilds an AddressMetaGroup, delegating to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<AddressMetaGroup> CREATOR = new Parcelable.Creator<AddressMetaGroup>() {
        @Override
        public AddressMetaGroup createFromParcel(Parcel source) {
            return new AddressMetaGroup(source);
        }

        @Override
        public AddressMetaGroup[] newArray(int size) {
            return new AddressMetaGroup[size];
        }
    };

    protected AddressMetaGroup(Parcel in) {
        super(in);
        // Read in the same first-to-fifth order used by writeToParcel; any mismatch would assign
        // each id to the wrong slot.
        this.firstIndex = in.readInt();
        this.secondIndex = in.readInt();
        this.thirdIndex = in.readInt();
        this.fourthIndex = in.readInt();
        this.fifthIndex = in.readInt();
    }
}
