/*
 * Kodein type token whose superType yields the android MediaPlayer type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.media.MediaPlayer
import org.kodein.type.TypeReference

class MediaPlayerTypeToken : TypeReference<MediaPlayer>()
