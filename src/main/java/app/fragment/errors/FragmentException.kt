/*
 * Base of fragment misuse errors; it keeps the offending fragment alongside the message.
 */
package app.fragment.errors

import androidx.fragment.app.Fragment

abstract class FragmentException(val fragment: Fragment, message: String) : RuntimeException(message)
