package com.belmenix.icantwakeup.model.directboot

/**
 * Whether the device is in direct boot (booted, not yet unlocked). OnBootReceiver sets it from
 * the boot broadcasts; scheduling reads it to run its work right away.
 */
class DirectBootState {
    var isActive: Boolean = false
}
