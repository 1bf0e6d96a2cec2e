/*
 * Confirm and cancel callbacks that SsidChangeDialog invokes on its host activity or parent
 * fragment.
 */
package ipconfig.ui;

public interface WifiDialogListener {
    void onConfirm();

    void onCancel();
}
