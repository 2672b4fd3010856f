/*
 * Captures PermissionManager as its type argument; PermissionManagerTokenAlt captures the very
 * same type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.type.TypeReference

internal class PermissionManagerToken : TypeReference<PermissionManager>()
