/*
 * A second MediaPlayer type token, with the same type argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.media.MediaPlayer
import org.kodein.type.TypeReference

class MediaPlayerTokenB : TypeReference<MediaPlayer>()
