package ui.memorytask

/**
 * What a cell update does to a memory cell: clear it, show its colour (and number) for a moment,
 * or take the solved cell out of play.
 */
enum class ButtonType {
    HIDE,
    SHOW_AND_HIDE_INSTANTLY,
    REMOVE
}
