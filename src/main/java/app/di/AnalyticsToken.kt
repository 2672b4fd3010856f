/*
 * Type token capturing the Analytics type for DI lookups.
 */
package app.di

import ads.Analytics
import org.kodein.type.TypeReference

class AnalyticsToken : TypeReference<Analytics>()
