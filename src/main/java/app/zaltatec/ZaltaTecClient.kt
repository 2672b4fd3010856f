/*
 * Callback through which ZaltaTec asks its client to act when auto-disable fires.
 */
package app.zaltatec

interface ZaltaTecClient {
    fun onLockRequested()
}
