/*
 * Captures Analytics as a runtime type token for Kodein binding lookups.
 */
package app.callbacks2

import ads.Analytics
import org.kodein.type.TypeReference

class AnalyticsTypeToken : TypeReference<Analytics>()
