package app.di

import app.billing.BillingProvider
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for BillingProvider through superType.
 */
class NotifierToken : TypeReference<BillingProvider>()
