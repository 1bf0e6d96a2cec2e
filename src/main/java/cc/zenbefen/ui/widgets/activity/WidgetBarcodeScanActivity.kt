/*
 * Scans a barcode and writes the scanned text into the edited widget's pin. onPostCreate attaches
 * the scanner fragment, tagged "scan", once camera permission is granted. While permission is
 * missing, onResumeFragments removes any scanner and requests permission, and the launcher
 * callback either adds the scanner or closes the activity. The scanner passes each code to
 * handleUrl. handleUrl checks the code against the data stream's value type, stores it on the
 * widget, sends it, and then returns the result.
 */
package cc.zenbefen.ui.widgets.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.ui.WidgetEditActivity
import app.util.NumberParser

import com.zenbefen.android.model.datastream.WidgetDataStream
import com.zenbefen.android.model.datastream.datatype.DoubleValueType
import com.zenbefen.android.model.datastream.datatype.EnumValueType
import com.zenbefen.android.model.datastream.datatype.IntValueType
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction
import com.zenbefen.android.model.widget.OnePinWidget
import com.zenbefen.android.model.widget.Widget

import ui.scanner.ScannerFactory
import ui.scanner.UrlHandler

import widgetintent.AnimIds
import widgetintent.LayoutIds
import widgetintent.StringIds
import widgetintent.ViewIds

class WidgetBarcodeScanActivity : WidgetEditActivity<Widget?>(LayoutIds.barcodeScan),
    UrlHandler {

    companion object {
        /**
         * Takes the activity as a parameter so the launcher callback can reach it. It uses the
         * same "scan" tag as onPostCreate, which is what lets onResumeFragments find and remove
         * the scanner later.
         */
        private fun handlePermissionResult(activity: WidgetBarcodeScanActivity, granted: Boolean) {
            if (granted) {
                activity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        ViewIds.scanContainer,
                        ScannerFactory.create(activity),
                        "scan"
                    )
                    .commit()
            } else {
                // On denial the activity closes with the close animation, which also stops
                // onResumeFragments from asking again.
                activity.finish()
                activity.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        }
    }

    /**
     * Registered during field initialisation, before the activity starts, as
     * registerForActivityResult requires.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        handlePermissionResult(this, it)
    }

    private fun writeScannedValue(
        onePinWidget: OnePinWidget,
        dataStream: WidgetDataStream,
        value: String
    ) {
        // The same string is set on the widget locally and also sent as a WriteValueAction
        // addressed to targetId.
        onePinWidget.value = value
        sendOrQueue(
            WriteValueAction.obtain(
                targetId,
                onePinWidget,
                dataStream,
                value
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringIds.scanTitle)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Skipped when fragments already exist, so a restored scanner is reused after recreation.
        if (supportFragmentManager.fragments.isEmpty()) {
            val permissionState = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA)
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        ViewIds.scanContainer,
                        ScannerFactory.create(this),
                        "scan"
                    )
                    .commit()
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Checked on every resume. While permission is missing, the scanner is removed and the
        // request is launched again.
        val permissionState = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA)
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            val fragment = supportFragmentManager.findFragmentByTag("scan")
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun isResultOnBack(): Boolean {
        return false
    }

    /**
     * Always returns true and calls returnResult, even when nothing was written. That happens when
     * the widget is not a OnePinWidget, is not ready, or the code fails the type check.
     */
    override fun handleUrl(scanCode: String, fragment: Fragment): Boolean {
        val widget = this.widget

        if (widget is OnePinWidget) {
            val onePinWidget: OnePinWidget = widget
            if (onePinWidget.isReadyForHardwareAction) {
                val dataStreams = loadDataStreams()
                if (dataStreams != null) {
                    val dataStream = WidgetDataStream.find(dataStreams, onePinWidget.dataStreamId)
                    // With no matching stream, or no streams at all, a stream is built from the
                    // pin index and pin type. The non-null assertion on pinType throws if the type
                    // is null.
                    if (dataStream == null) {
                        writeScannedValue(
                            onePinWidget,
                            WidgetDataStream(onePinWidget.pinIndex, onePinWidget.pinType!!),
                            scanCode
                        )
                    } else {
                        if (dataStream.valueType is IntValueType || dataStream.valueType is EnumValueType) {
                            // Int and enum streams accept only digit characters. For example,
                            // "123" is written, while "-5" and "12.5" are dropped because '-' and
                            // '.' are not digits.
                            if (TextUtils.isDigitsOnly(scanCode)) {
                                writeScannedValue(onePinWidget, dataStream, scanCode)
                            }
                        } else if (dataStream.valueType is DoubleValueType) {
                            // Float.MIN_VALUE marks a code that is not a number
                            val floatVal =
                                NumberParser.parseFloat(scanCode, Float.MIN_VALUE)
                            // A code that parses, such as "3.5", is written as the original
                            // string, not the parsed float.
                            if (floatVal != Float.MIN_VALUE) {
                                writeScannedValue(onePinWidget, dataStream, scanCode)
                            }
                        } else {
                            // Streams of any other value type receive the raw code unchecked.
                            writeScannedValue(onePinWidget, dataStream, scanCode)
                        }
                    }
                } else {
                    writeScannedValue(
                        onePinWidget,
                        WidgetDataStream(onePinWidget.pinIndex, onePinWidget.pinType!!),
                        scanCode
                    )
                }
            }
        }

        returnResult()
        return true
    }

    override fun isEdgeToEdge(): Boolean {
        return true
    }
}
