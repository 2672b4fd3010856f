/*
 * Lets SettingsFragment hand itself to child screens as they attach.
 */
package app.settings

internal interface SettingsParentAware {
    var parentSettings: SettingsFragment
}
