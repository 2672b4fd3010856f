/*
 * Imports legacy data when the app's own package has been replaced; other actions only bind the DI
 * container. The container is taken from the application context on each broadcast, so the
 * importer is resolved only after baseDI is set.
 */
package com.belmenix.icantwakeup.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.legacy.LegacyDataImporter
import org.kodein.di.DIAware
import org.kodein.di.LateInitDI
import org.kodein.di.direct
import org.kodein.di.instance

class OnPackageReplacedReceiver : BroadcastReceiver() {
    private val diTrigger = LateInitDI()

    override fun onReceive(context: Context, intent: Intent) {
        // Casts the application context to DIAware, so it must implement it.
        diTrigger.baseDI = (context.applicationContext as DIAware).di
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            // import legacy data after the app was updated
            diTrigger.direct.instance<LegacyDataImporter>().importLegacyData()
        }
    }
}
