/*
 * Names the data stores, each with the file name it is saved under, and keeps one shared key
 * string for a direct-boot migration flag in the companion.
 */
package storage

enum class DataFile(val fileName: String) {
    BACKUPABLE_DATA("backupable_data"),
    LOCAL_DATA("local_data"),
    SETTINGS("settings"),
    RATE_THIS_APP("RateThisApp"),
    GDPR("gdpr"),
    ONBOARDING_DATA("onboarding_data"),
    ADS_DATA("ads_data"),
    APP_UPGRADE_CHECK_DATA("upgrade_check_data"),
    ;

    companion object {
        internal const val directBootMigrationDoneKey = "directBootMigrationDone"
    }
}
