package com.belmenix.icantwakeup.model.entity.datawrapper

/**
 * Wrapper for [T] to allow setting metadata for elements of data classes like:
 * * [DateAwareEntity], which adds modification date
 */
sealed class WrappedEntity<T>() {
    /**
     * The wrapped value itself; subclasses add only metadata around it.
     */
    abstract val content: T
}
