package app.shake.sensor

/**
 * Listeners of ShakeDetector.
 */
interface AccelerometerListener {

    /**
     * Gets the squared change of each axis between two readings; changes below the noise level are 0.
     */
    interface ShakeListener {
        fun onAcceleration(x: Float, y: Float, z: Float)
    }
}
