/*
 * Extends ListPreference so each choice shows an image, an optional tint and a radio button. init
 * reads an image array from the styleable attributes. onClick builds one ImageListItem per entry,
 * checks the one that matches the current value, and shows them in an AlertDialog through
 * ImageListAdapter. Picking a row passes its entry value to the change listener, stores it if
 * accepted, and closes the dialog.
 */
package com.belmenix.icantwakeup.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

class ImageListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    /**
     * Drawable resource IDs by entry index. init fills this array, and onClick reads it, using
     * null for indexes past its end.
     */
    lateinit var images: Array<Int?>
    /**
     * Optional color filter for each entry. When the array is null or too short, the remaining
     * icons are left untinted.
     */
    var imageTints: Array<Int?>? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference).apply {
            try {
                // Index 0 of the ImageListPreference styleable holds the array resource. A result
                // of 0 means the attribute is absent, and images is then not assigned here.
                val imageArrayResId = getResourceId(0, 0)
                if (imageArrayResId != 0) {
                    val imageArray = context.resources.obtainTypedArray(imageArrayResId)
                    val resIds = arrayOfNulls<Int>(imageArray.length())
                    for (i in resIds.indices) {
                        // Each slot gets a resource ID, and an item that is not a resource
                        // reference yields 0.
                        resIds[i] = imageArray.getResourceId(i, 0)
                    }
                    images = resIds
                    imageArray.recycle()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in every outcome, so the styled attributes are recycled even after a caught
                // exception. The image TypedArray is recycled on its own after copying.
                recycle()
            }
        }
    }

    // Shows its own single-choice dialog with an image next to each entry.
    public override fun onClick() {
        val items = mutableListOf<ImageListItem>()
        // entries and entryValues are indexed in parallel, so they need equal lengths. The String
        // cast requires plain entry text.
        for (i in entries.indices) {
            items.add(
                ImageListItem(
                    entries[i] as String,
                    entryValues[i] == value,
                    if (images.size > i) images[i] else null,
                    if (imageTints != null && imageTints!!.size > i) imageTints!![i] else null,
                )
            )
        }
        AlertDialog.Builder(context).apply {
            setAdapter(ImageListAdapter(context, items)) { dialog, which ->
                val newValue = entryValues[which].toString()
                // A listener can veto the choice, because value is set only when
                // callChangeListener returns true. Setting it persists the value and notifies the
                // preference.
                if (callChangeListener(newValue)) {
                    value = newValue
                }
                dialog.dismiss()
            }
        }.show()
    }

    inner class ImageListAdapter(context: Context, val items: List<ImageListItem>) :
        ArrayAdapter<ImageListItem>(context, 0, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ViewHolder

            // When no recycled row is given, this inflates one and caches its three child views in
            // a ViewHolder stored as the tag. Recycled rows reuse that tag.
            if (convertView == null) {
                val inflated = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_image_list_preference, parent, false)
                val imageView = ViewBindings.findChildViewById<ImageView>(inflated, R.id.imageView)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(inflated.resources.getResourceName(R.id.imageView))
                    )
                val radioButton = ViewBindings.findChildViewById<RadioButton>(inflated, R.id.radioButton)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(inflated.resources.getResourceName(R.id.radioButton))
                    )
                val textView = ViewBindings.findChildViewById<TextView>(inflated, R.id.textView)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(inflated.resources.getResourceName(R.id.textView))
                    )
                // The cast requires the layout's root to be a RelativeLayout.
                view = inflated as RelativeLayout
                viewHolder = ViewHolder(textView, imageView, radioButton)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }

            with(items[position]) {
                viewHolder.title.text = name
                viewHolder.radioButton.isChecked = this.isChecked
                // The image and the tint are both reset when absent, because a recycled row may
                // still show the previous item's icon or filter.
                if (imageRes != null) {
                    viewHolder.iconImage.setImageResource(imageRes)
                } else {
                    viewHolder.iconImage.setImageDrawable(null)
                }
                if (imageTint != null) {
                    viewHolder.iconImage.setColorFilter(imageTint)
                } else {
                    viewHolder.iconImage.clearColorFilter()
                }
            }

            return view
        }
    }

    data class ViewHolder(
        val title: TextView,
        val iconImage: ImageView,
        val radioButton: RadioButton
    )

    data class ImageListItem(
        val name: String,
        val isChecked: Boolean,
        val imageRes: Int?,
        val imageTint: Int?,
    )
}
