/*
 * Contract for items that carry an integer id and can be compared while disregarding that id.
 */
package com.belmenix.icantwakeup.model.entity

interface IdAware {
    val id: Int

    fun equalsIgnoreId(secondItem: IdAware): Boolean
}
