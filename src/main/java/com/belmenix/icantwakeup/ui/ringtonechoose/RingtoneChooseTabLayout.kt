/*
 * A TabLayout that adds a RingtoneTabListener when built and, after each normal measure pass,
 * remeasures its tab views wider so that together they fill the layout's measured width.
 */
package com.belmenix.icantwakeup.ui.ringtonechoose

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.ringtone2.RingtoneTabListener
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout

class RingtoneChooseTabLayout(context: Context, attrs: AttributeSet?)
  : TabLayout(context, attrs) {

  init {
    val listener = RingtoneTabListener(this)
    addOnTabSelectedListener(listener)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val views = children.toList()
    // Only the first child is read, as the container of the tab views; the cast fails if it is not
    // a ViewGroup.
    val viewGroup = views[0] as ViewGroup
    val tabViews = viewGroup.children.toList()
    if (tabViews.isEmpty()) return

    var childsWidth = 0
    tabViews.forEach { childsWidth += it.measuredWidth }

    // Free horizontal space is shared equally between the tabs
    val extraChildWidth = (measuredWidth - childsWidth) / tabViews.size

    // With width 600 and tabs of 100, 150 and 200 (sum 450), each tab gets 50 more: 150, 200, 250.
    // If the tabs already fill the width, their widths stay unchanged. Integer division drops any
    // remainder.
    if (childsWidth < measuredWidth) {
      tabViews.forEach {
        it.measure(
          View.MeasureSpec.makeMeasureSpec(it.measuredWidth + extraChildWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(it.measuredHeight, View.MeasureSpec.EXACTLY)
        )
      }
    }
  }

  companion object {
    const val TAB_COUNT = 0
  }
}
