package ads

/**
 * What the App starts the ads setup through.
 */
interface Host {
    fun initialize()
}
