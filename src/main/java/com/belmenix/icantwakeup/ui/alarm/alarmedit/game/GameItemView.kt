/*
 * A view that supplies a fixed width-to-height ratio to the AspectRatioView base it extends.
 */
package com.belmenix.icantwakeup.ui.alarm.alarmedit.game

import android.content.Context
import android.util.AttributeSet
import app.ui.view.AspectRatioView

class GameItemView(context: Context, attrs: AttributeSet?) : AspectRatioView(context, attrs, 0) {

    override val widthToHeightRatio = 1.2115F
}
