/*
 * Signals adding a fragment to a container through a <fragment> tag, and exposes that container.
 */
package app.fragment.errors

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentContainerTagException(
    fragment: Fragment,
    val container: ViewGroup
) : FragmentException(
    fragment, "Attempting to use <fragment> tag to add fragment $fragment " +
            "to container $container"
)
