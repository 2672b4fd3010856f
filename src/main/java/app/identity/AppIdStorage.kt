package app.identity

/**
 * Holds the random id of this installation.
 */
interface AppIdStorage {
    fun getAppId(): String

    fun eraseData()
}
