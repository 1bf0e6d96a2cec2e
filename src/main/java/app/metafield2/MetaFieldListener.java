package app.metafield2;

import app.model.meta.MetaField2;

/**
 * Implemented by a parent fragment. Child fragments check getParentFragment() against this type
 * before calling.
 */
public interface MetaFieldListener {

    void onMetaFieldReset(MetaField2 metaField);

    void onMetaFieldEdited(MetaField2 metaField);

}
