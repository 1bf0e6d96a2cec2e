/*
 * Holds one sign-up form entry (numeric id, label, current value, required flag) that can travel
 * in a Parcel; findById searches linearly for the first entry with a given id, and EMPTY is a
 * shared zero-length array to start from.
 */
package app.signup;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings;

public class SignUpField implements Parcelable {

    public static final SignUpField[] EMPTY = new SignUpField[0];

    public static final Creator<SignUpField> CREATOR = new Creator<SignUpField>() {
        @Override
        public SignUpField createFromParcel(Parcel in) {
            return new SignUpField(in);
        }

        @Override
        public SignUpField[] newArray(int size) {
            return new SignUpField[size];
        }
    };

    private int id;
    private String name;
    private String value;
    private boolean required;

    public SignUpField(int id, AppSettings.SignUpMetaField field, String value) {
        this.id = id;
        this.name = field.getName();
        this.value = value;
        this.required = field.isRequired();
    }

    public SignUpField(int id, String name, boolean required, String value) {
        this.id = id;
        this.name = name;
        this.required = required;
        this.value = value;
    }

    /**
     * Reads in the same order writeToParcel writes: name, required byte, id, value. Changing one
     * order without the other mixes up the fields.
     */
    protected SignUpField(Parcel in) {
        name = in.readString();
        required = in.readByte() != 0;
        id = in.readInt();
        value = in.readString();
    }

    /**
     * Returns the first match, or null; when several entries share an id, the later ones are never
     * found.
     */
    public static SignUpField findById(SignUpField[] fields, int id) {
        for (SignUpField f : fields) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SignUpField.class != o.getClass()) {
            return false;
        }

        SignUpField that = (SignUpField) o;

        if (id != that.id) {
            return false;
        }

        return name != null ? name.equals(that.name) : that.name == null;
    }

    public String getValue() {
        return value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null name counts as 0, so id 4 with no name hashes to 31 * 0 + 4 = 4.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(value);
    }
}
