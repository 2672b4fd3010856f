/*
 * Declares one call that binds a toolbar from a given ToolbarProvider.
 */
package app.ui.toolbar

interface ToolbarBinder {
    fun bindToolbar(host: ToolbarProvider)
}
