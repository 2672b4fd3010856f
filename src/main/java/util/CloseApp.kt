package util

/**
 * Ends the app's process.
 */
fun closeApp() {
    android.os.Process.killProcess(android.os.Process.myPid())
}
