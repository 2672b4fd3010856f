/*
 * Captures ActivityManager as a Kodein TypeReference that keeps its type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.app.ActivityManager
import org.kodein.type.TypeReference

class ActivityManagerType : TypeReference<ActivityManager>()
