/*
 * Hosts a single-barcode scanning screen built on the ZXing embedded CaptureManager. The app theme
 * is applied, the capture layout is inflated, and the scanner view is passed to a manager
 * configured from the launching intent and any saved state. Every lifecycle, state-saving and
 * permission callback is then forwarded to that manager.
 */
package com.belmenix.icantwakeup.ui.barcodescan

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import app.theme.ThemeApplier
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.velvatro.alarmclock.R

class CustomCaptureActivity : FragmentActivity() {

    lateinit var capture: CaptureManager
    lateinit var barcodeScannerView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated layout picks up its
        // attributes.
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.zxing_capture)

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner)
        capture = CaptureManager(this, barcodeScannerView)
        // Reads the scan options from the intent before decode starts.
        capture.initializeFromIntent(intent, savedInstanceState)

        // Start decoding a single barcode, reported through the capture manager's callback
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A key consumed by the scanner view skips the activity's default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
