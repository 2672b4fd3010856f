package app.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * The hosting activity as an AppCompatActivity; null when detached or hosted by another type.
 */
fun Fragment.appCompatActivity(): AppCompatActivity? = activity as? AppCompatActivity
