/*
 * Callbacks the picker fragments invoke on their hosting activity.
 */
package app.ui.settings;

public interface PickerCallbacks {

    void onTextConfirmed(String name);

    void onItemsSelected(int[] itemIds);

    void onTemplateChosen(int templateId);

}
