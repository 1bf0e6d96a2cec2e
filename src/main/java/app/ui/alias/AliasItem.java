/*
 * Holds one alias row: a fixed id and label, plus an alias that the list adapter updates in place.
 * Sorting uses a null-safe label comparison, while equals and hashCode use only id and alias, so
 * items with equal labels can still be unequal. toNameAndLabel builds a new AliasNameAndLabel and
 * turns the alias into a String.
 */
package app.ui.alias;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.additional.AliasNameAndLabel;

import org.apache.commons.lang3.StringUtils;

class AliasItem implements Comparable<AliasItem> {

    final int id;
    final String label;
    CharSequence alias;

    AliasItem(int id, AliasNameAndLabel nameAndLabel) {
        this.id = id;
        this.label = nameAndLabel.label;
        this.alias = nameAndLabel.alias;
    }

    @Override
    public int compareTo(@NonNull AliasItem o) {
        return StringUtils.compare(label, o.label);
    }

    AliasNameAndLabel toNameAndLabel() {
        AliasNameAndLabel nameAndLabel = new AliasNameAndLabel();
        nameAndLabel.label = this.label;
        nameAndLabel.alias = alias == null ? null : alias.toString();
        return nameAndLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AliasItem.class != o.getClass()) return false;

        AliasItem other = (AliasItem) o;

        if (id != other.id) return false;
        return alias != null ? alias.equals(other.alias) : other.alias == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }
}
