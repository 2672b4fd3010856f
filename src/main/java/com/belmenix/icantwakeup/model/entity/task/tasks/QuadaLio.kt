/*
 * Holds the settings for a barcode-type task: a time, a penalty, a random flag, an optional scan
 * count and barcodes that each carry a selection flag. Equality treats a null and an empty barcode
 * list alike, and the scan count is worked out from the selected barcodes. Serialization goes
 * through QuadaLioDto, which splits barcodes and flags into parallel lists.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.dto.QuadaLioDto
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

@Parcelize
@Serializable(with = QuadaLio.QuadaLioSerializer::class)
data class QuadaLio(
    private val cantFindItTime: Int = 20,
    val penalty: Int = 20,
    val random: Boolean = false,
    private val _barcodesToScan: Int? = null,
    val barcodes: List<SelectableBarcode>? = emptyList(),
) : Task() {

    /**
     * Declared in the body rather than the constructor, so Parcelize does not write it and every
     * instance reports BARCODE.
     */
    override val type = TaskType.BARCODE

    /**
     * Counts the selected barcodes, or 0 when the list is null or empty, and clamps any stored
     * count into 0..count. With 3 of 5 barcodes selected, a stored 5 gives 3, a stored null gives
     * 3 and a stored -1 gives 0.
     */
    val barcodesToScan: Int
        get() {
            val count = barcodes?.takeIf { it.isNotEmpty() }?.count { it.isSelected } ?: 0
            return _barcodesToScan?.coerceIn(0, count) ?: count
        }

    /**
     * Compares by hand so that a null and an empty barcode list are equal; type is left out
     * because it never varies.
     */
    override fun equals(other: Any?) =
        other is QuadaLio &&
                other.cantFindItTime == cantFindItTime &&
                other.penalty == penalty &&
                other.random == random &&
                other._barcodesToScan == _barcodesToScan &&
                areBarcodeListsEqual(other.barcodes, barcodes)

    // A null and an empty barcode list are equal, so both hash alike.
    override fun hashCode() = (31 * (31 * (31 * cantFindItTime + penalty) + (if (random) 1 else 0)) + _barcodesToScan.hashCode()) * 31 + (barcodes?.takeIf { it.isNotEmpty() }?.hashCode() ?: 0)

    // A null list and an empty list count as equal.
    private fun areBarcodeListsEqual(first: List<SelectableBarcode>?, second: List<SelectableBarcode>?) =
        (first.isNullOrEmpty() && second.isNullOrEmpty()) || first?.equals(second) ?: false

    /**
     * Goes through QuadaLioDto, which keeps barcodes and their selection flags as two
     * index-aligned lists.
     */
    class QuadaLioSerializer : KSerializer<QuadaLio> {
        /**
         * Names the serial elements, while serialize and deserialize hand the actual encoding to
         * QuadaLioDto's own serializer.
         */
        override val descriptor = buildClassSerialDescriptor("com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio") {
            element<Int>("cantFindItTime")
            element<Boolean>("random")
            element<Int>("_barcodesToScan")
            element(QuadaLio::barcodes.name, listSerialDescriptor(Barcode.serializer().descriptor))
            element("selectionList", listSerialDescriptor(serializer<Boolean>().descriptor))
        }

        override fun serialize(encoder: Encoder, value: QuadaLio) {
            encoder.encodeSerializableValue(QuadaLioDto.serializer(), mapSerialize(value))
        }

        override fun deserialize(decoder: Decoder): QuadaLio =
            mapDeserialize(decoder.decodeSerializableValue(QuadaLioDto.serializer()))

        /**
         * Pairs each barcode with the flag at the same index and counts it as selected when that
         * flag is missing. With no stored count and no flag list, the count becomes the barcode
         * total, so 4 barcodes give 4. random is true only when the DTO holds true.
         */
        private fun mapDeserialize(input: QuadaLioDto) =
            QuadaLio(
                cantFindItTime = input.cantFindItTime,
                penalty = input.penalty,
                _barcodesToScan = input._barcodesToScan
                    ?: input.barcodes?.size?.takeIf { input.selectionList == null },
                random = input.random == true,
                barcodes = input.barcodes?.mapIndexed { index, barcode ->
                    SelectableBarcode(
                        barcode = barcode,
                        isSelected = input.selectionList?.getOrNull(index) ?: true,
                    )
                },
            )

        /**
         * Writes barcodes and flags in the same order so that mapDeserialize can pair them by
         * index; a null barcode list gives two nulls.
         */
        private fun mapSerialize(input: QuadaLio) =
            QuadaLioDto(
                cantFindItTime = input.cantFindItTime,
                penalty = input.penalty,
                random = input.random,
                _barcodesToScan = input._barcodesToScan,
                barcodes = input.barcodes?.map { it.barcode },
                selectionList = input.barcodes?.map { it.isSelected },
            )

        companion object {
            private const val TAG = "n7.QuadaLioSerializer"
        }
    }
}
