/*
 * Orders elements by id, casting each to IdAware, so a non-IdAware element throws
 * ClassCastException.
 */
package app.alarm.storage

import com.belmenix.icantwakeup.model.entity.IdAware

class AlarmIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        a as IdAware
        b as IdAware

        return a.id.compareTo(b.id)
    }
}
