/*
 * Callback through which the camera pieces pass each decoded barcode value.
 */
package ui.scanner;

interface ResultListener {

    boolean onResult(String message);

}
