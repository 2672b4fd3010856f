package app.util

/**
 * A spinner entry: shows the label worked out for its item (ArrayAdapter displays toString()).
 */
class LabeledItem<T>(val item: T, private val label: (T) -> String) {
    override fun toString(): String = label(item)
}
