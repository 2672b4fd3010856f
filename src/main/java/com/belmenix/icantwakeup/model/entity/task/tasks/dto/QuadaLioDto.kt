/*
 * Holds barcode task settings in serializable form; only cantFindItTime and penalty are required,
 * and the other fields fall back to their defaults.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks.dto

import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

/**
 * The private type field is still serialized, and takes BARCODE when input omits it.
 */
@Serializable
data class QuadaLioDto(
    val cantFindItTime: Int,
    val penalty: Int,
    private val type: TaskType = TaskType.BARCODE,
    val random: Boolean? = null,
    val _barcodesToScan: Int? = null,
    val barcodes: List<Barcode>? = null,
    val selectionList: List<Boolean>? = null
)
