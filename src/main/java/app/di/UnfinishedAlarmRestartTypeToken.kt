/*
 * Subclass of TypeReference whose superType captures UnfinishedAlarmRestartOnBoot as a full
 * runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.UnfinishedAlarmRestartOnBoot
import org.kodein.type.TypeReference

internal class UnfinishedAlarmRestartTypeToken : TypeReference<UnfinishedAlarmRestartOnBoot>()
