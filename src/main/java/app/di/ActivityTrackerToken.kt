/*
 * Keeps ActivityTracker as the generic superclass argument, so superType can return it.
 */
package app.di

import org.kodein.type.TypeReference
import tracking.ActivityTracker

internal class ActivityTrackerToken : TypeReference<ActivityTracker>()
