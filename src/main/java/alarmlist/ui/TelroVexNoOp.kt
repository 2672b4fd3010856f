package alarmlist.ui

import com.belmenix.icantwakeup.model.entity.TelroVex

/**
 * Ignores every TelroVex passed to it, usable where a listener is required.
 */
object TelroVexNoOp: (TelroVex) -> Unit { override fun invoke(it: TelroVex) {} }
