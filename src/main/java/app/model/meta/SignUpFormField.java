/*
 * Extends a sign-up meta field with a kind, display text and an entered value, derives input
 * length limits from the kind, and adds the kind to equality and hashing. Its own fields go into a
 * Parcel after the parent's, in the order text, kind, value.
 */
package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;

public class SignUpFormField extends SignUpMetaField {

    private final int kind;
    private String text;
    private String value;

    //-----------------------------------------------------------------------

    public SignUpFormField(int kind) {
        this.kind = kind;
    }

    public SignUpFormField(int kind, SignUpMetaField metaField, String text) {
        super(metaField);

        this.kind = kind;
        this.text = text;
    }

    /**
     * Fills the inherited name and isRequired directly, storing the given id as the name; the
     * inherited id field is not assigned by this constructor.
     */
    public SignUpFormField(int kind, String id, boolean required, String text, String value) {
        this.kind = kind;
        this.name = id;
        this.isRequired = required;
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    /**
     * Kind 0 needs at least 3 characters; every other kind has no lower limit.
     */
    public int getMinLength() {
        return this.kind == 0 ? 3 : 0;
    }

    /**
     * Kind 0 caps input at 40 characters; other kinds take the limit getSymbolsLimit gives for
     * this field's id.
     */
    public int getMaxLength() {
        return this.kind == 0 ? 40 : getSymbolsLimit(this.id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Parent equality is checked first, then the kinds must match; text and value play no
        // part, so fields holding different entries can still be equal.
        if (!super.equals(o)) return false;

        SignUpFormField metaField = (SignUpFormField) o;

        return kind == metaField.kind;
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return this.value;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes kind into the parent hash with the multiplier 31, so fields equal under equals,
        // which also compares kind, hash alike.
        result = 31 * result + kind;
        return result;
    }

    public void setValue(String value) {
        this.value = value;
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
        // The order text, kind, value must match the reads in the Parcel constructor.
        dest.writeString(this.text);
        dest.writeInt(this.kind);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<SignUpFormField> CREATOR = new Parcelable.Creator<SignUpFormField>() {
        @Override
        public SignUpFormField createFromParcel(Parcel source) {
            return new SignUpFormField(source);
        }

        @Override
        public SignUpFormField[] newArray(int size) {
            return new SignUpFormField[size];
        }
    };

    protected SignUpFormField(Parcel in) {
        super(in);
        this.text = in.readString();
        this.kind = in.readInt();
        this.value = in.readString();
    }
}
