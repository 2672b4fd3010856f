/*
 * Shows a dialog listing fixed text items in a RecyclerView, with an optional title and up to
 * three buttons, all given through the constructor. onCreate inflates the layout and binds each
 * list item into a TextView row. Each optional part is shown only when its text is non-null and is
 * explicitly hidden otherwise. Button clicks and dismissAndNotify() close the dialog regardless of
 * locked, while the overridden dismiss() does nothing when locked. Every path that closes the
 * dialog then calls onDismiss.
 */
package app.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.adapter.SimpleItemAdapter
import com.velvatro.alarmclock.R

/**
 * Every setting is a constructor value that onCreate reads once. itemDecoration, when given,
 * applies SpacingItemDecoration's per-row offsets.
 */
class ListDialog(
    context: Context,
    private val items: List<CharSequence>,
    private val title: CharSequence? = null,
    private val positiveText: CharSequence? = null,
    private val onPositiveClick: (() -> Unit)? = null,
    private val negativeText: CharSequence? = null,
    private val onNegativeClick: (() -> Unit)? = null,
    private val neutralText: CharSequence? = null,
    private val onNeutralClick: (() -> Unit)? = null,
    private val onDismiss: (() -> Unit)? = null,
    private val locked: Boolean = false,
    private val itemDecoration: SpacingItemDecoration? = null,
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView = layoutInflater.inflate(R.layout.view_recycler_based_dialog, null, false)

        // Error raised when a required child view is not in the inflated layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // A required view missing from the inflated layout stops onCreate with a
        // NullPointerException naming the resource.
        val contentRecycler = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.contentRecycler)
            ?: throw missingView(R.id.contentRecycler)
        val negativeButton = ViewBindings.findChildViewById<Button>(rootView, R.id.negativeButton)
            ?: throw missingView(R.id.negativeButton)
        val neutralButton = ViewBindings.findChildViewById<Button>(rootView, R.id.neutralButton)
            ?: throw missingView(R.id.neutralButton)
        val positiveButton = ViewBindings.findChildViewById<Button>(rootView, R.id.positiveButton)
            ?: throw missingView(R.id.positiveButton)
        val dialogTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.title)
            ?: throw missingView(R.id.title)

        setContentView(rootView as LinearLayout)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // A null title explicitly hides the title view, so the layout's default visibility does
        // not decide it.
        title?.let { title ->
            dialogTitle.setText(title)
            dialogTitle.isVisible = true
        } ?: run { dialogTitle.isVisible = false }

        // The caller owns the decoration instance, and it is added once each time onCreate runs.
        itemDecoration?.let { contentRecycler.addItemDecoration(itemDecoration) }

        contentRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            setLayoutFrozen(true)
            // This tells the RecyclerView that changes to its items do not change its own size.
            setHasFixedSize(true)
            // The safe casts leave any row whose item view is not a TextView unbound.
            adapter = SimpleItemAdapter(items) { holder, item ->
                (holder.itemView as? TextView)?.setText(item)
                (holder.itemView as? TextView)?.prepareForDisplay()
            }
        }

        // The listener is set even if the button is then hidden. On click, the callback runs, the
        // dialog closes without the locked check, and onDismiss follows.
        positiveButton.setOnClickListener {
            onPositiveClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }
        positiveText?.let { positiveText ->
            positiveButton.setText(positiveText)
            positiveButton.isVisible = true
        } ?: run { positiveButton.isVisible = false }

        negativeButton.setOnClickListener {
            onNegativeClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }
        negativeText?.let { negativeText ->
            negativeButton.setText(negativeText)
            negativeButton.isVisible = true
        } ?: run { negativeButton.isVisible = false }

        neutralButton.setOnClickListener {
            onNeutralClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }
        neutralText?.let { neutralText ->
            neutralButton.setText(neutralText)
            neutralButton.isVisible = true
        } ?: run { neutralButton.isVisible = false }
    }

    /**
     * While locked, this is ignored and onDismiss is not called.
     */
    override fun dismiss() {
        if (!locked) {
            super.dismiss()
            onDismiss?.invoke()
        }
    }

    /**
     * Closes a locked dialog by skipping the locked check, and still calls onDismiss.
     */
    fun dismissAndNotify() {
        super.dismiss()
        onDismiss?.invoke()
    }
}
