/*
 * Captures UnfinishedAlarmRestartOnBoot in its generic superclass, so its type can be read back
 * through superType.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.UnfinishedAlarmRestartOnBoot
import org.kodein.type.TypeReference

internal class ZaltaTecTokenAlt : TypeReference<UnfinishedAlarmRestartOnBoot>()
