/*
 * Kodein TypeReference that captures the BillingProvider type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package briralio

import app.billing.BillingProvider
import org.kodein.type.TypeReference

class ReadTypeToken : TypeReference<BillingProvider>()
