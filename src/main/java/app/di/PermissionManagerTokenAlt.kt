/*
 * Holds PermissionManager as its generic type argument, identical to what PermissionManagerToken
 * captures.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.type.TypeReference

internal class PermissionManagerTokenAlt : TypeReference<PermissionManager>()
