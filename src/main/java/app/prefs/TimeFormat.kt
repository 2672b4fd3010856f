/*
 * Time format choices _12H and _24H; TimeFormatLookup picks them by their declaration position.
 */
package app.prefs

enum class TimeFormat {
    _12H, _24H;

    companion object
}
