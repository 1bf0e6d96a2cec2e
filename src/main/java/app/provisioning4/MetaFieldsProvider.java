/*
 * Contract for a source that delivers an array of meta fields, once loaded, to the listener set
 * through setMetaFieldsListener.
 */
package app.provisioning4;

import com.zenbefen.android.model.device.MetaField;

public interface MetaFieldsProvider {
    void setMetaFieldsListener(MetaFieldsListener listener);

    interface MetaFieldsListener {
        void onMetaFieldsLoaded(MetaField[] metaFields);
    }
}
