/*
 * Wraps the licences list layout, whose root is the RecyclerView itself, so getRoot and
 * recyclerView return one object and bind needs no ID lookup.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velvatro.alarmclock.R

/**
 * Views of fragment_licences_list (LicensesFragment); the root is the list.
 */
class FragmentLicencesListBinding(
    private val rootView: RecyclerView,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLicencesListBinding {
            // Passing false makes inflate return the layout root rather than the parent, which
            // bind must receive; attaching is done by hand next.
            val view = inflater.inflate(R.layout.fragment_licences_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentLicencesListBinding {
            val recyclerView = view as RecyclerView
            return FragmentLicencesListBinding(recyclerView, recyclerView)
        }
    }
}
