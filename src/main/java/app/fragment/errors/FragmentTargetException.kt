package app.fragment.errors

import androidx.fragment.app.Fragment

// Both kinds are constructed the same way.
abstract class FragmentTargetException(kind: Int, fragment: Fragment, message: String) :
    FragmentException(fragment, message)
