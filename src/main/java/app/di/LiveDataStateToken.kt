package app.di

import androidx.lifecycle.LiveData
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps LiveData's type argument, which erasure would otherwise drop.
 */
internal class LiveDataStateToken : TypeReference<LiveData<sh.t_2>>()
