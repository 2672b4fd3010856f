/*
 * Type token capturing the BillingProvider type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.billing.BillingProvider
import org.kodein.type.TypeReference

class NotifierToken : TypeReference<BillingProvider>()
