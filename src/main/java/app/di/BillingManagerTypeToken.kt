/*
 * Subclass of TypeReference whose superType captures the concrete BillingManagerImpl class as a
 * full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import org.kodein.type.TypeReference

internal class BillingManagerTypeToken : TypeReference<BillingManagerImpl>()
