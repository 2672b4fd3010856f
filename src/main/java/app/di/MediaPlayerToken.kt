/*
 * Type token for MediaPlayer; RingtonePlayerProvider obtains its MediaPlayer provider through it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.media.MediaPlayer
import org.kodein.type.TypeReference

class MediaPlayerToken : TypeReference<MediaPlayer>()
