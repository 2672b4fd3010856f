/*
 * Signals setting a fragment's user visible hint; the message records the hint value.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

class SetUserVisibleHintException(fragment: Fragment, hint: Boolean) :
    FragmentException(
        fragment, "Attempting to set user visible hint to $hint " +
                "for fragment $fragment"
    )
