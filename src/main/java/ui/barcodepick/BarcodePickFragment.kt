/*
 * Shows the barcode list of a shared BarcodePickViewModel, lets the user toggle entries, and
 * returns a code read by an external scanner activity. The pick view model comes from the parent
 * fragment's scope and navigation from the activity's, so both outlive this fragment and are
 * visible to its host. attachTo must be called before onViewCreated, because that method and
 * onActivityResult use the bottom bar owner. Row taps go to toggleItemSelection, come back through
 * the barcodes LiveData, and are diffed into the adapter while the floating button switches
 * between check and plus icons.
 */
package ui.barcodepick

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import alarmlist.ui.MultiClickListener
import app.alarm.ui.AlarmNavViewModel
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import com.google.android.material.color.MaterialColors
import com.velvatro.alarmclock.R
import app.extensions.appCompatActivity
import com.journeyapps.barcodescanner.ScanIntentResult
import views.ViewTriple

class BarcodePickFragment : Fragment(), BottomBarAttachable {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var viewBinding: ViewTriple? = null

    lateinit var navigationViewModel: AlarmNavViewModel
    lateinit var barcodePickViewModel: BarcodePickViewModel

    private lateinit var bottomBarOwner: BottomBarViews

    override fun attachTo(binder: BottomBarViews) {
        bottomBarOwner = binder
    }

    /**
     * A scan counts only when data is present and the request code matches. A non-null contents
     * string is published as ScannedBarcode for observers of scanResult, and navigation then goes
     * back. Any other result, including a scan that returned no contents, is passed to the base
     * class and the floating button is enabled again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val scanResult: ScanIntentResult?
        if (data != null) {
            // Request code of the barcode scanner
            if (requestCode == 49374) {
                scanResult = ScanIntentResult.parseActivityResult(resultCode, data)
            } else {
                scanResult = null
            }
        } else {
            scanResult = null
        }
        val barcode = scanResult?.contents
        if (barcode != null) {
            barcodePickViewModel.scanResult.value = BarcodePickViewModel.ScanResult.ScannedBarcode(barcode)
            navigationViewModel.navigator.goBack()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            bottomBarOwner.getFloatingActionButton().isEnabled = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigationViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
        // requireParentFragment throws when this fragment has no parent fragment, so it must be
        // hosted inside another fragment.
        barcodePickViewModel = ViewModelProvider(requireParentFragment()).get(BarcodePickViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_barcode_pick, container, false)
        // Same lookup pattern as the adapter: missingId advances with each view found, so the
        // exception names the first absent one.
        var missingId = R.id.barcodePickToolbar
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.barcodePickToolbar)
        if (toolbar != null) {
            missingId = R.id.recycler
            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
            if (recycler != null) {
                val binding = ViewTriple(view as LinearLayout, toolbar, recycler)
                viewBinding = binding
                return binding.root as LinearLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateView stores the binding before this runs, and it stays set until onDestroyView.
        val binding: ViewTriple = viewBinding!!

        // firstChild is the toolbar and secondChild the recycler, in the order they were passed to
        // ViewTriple in onCreateView.
        appCompatActivity()?.setSupportActionBar(binding.firstChild as Toolbar)
        appCompatActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        activity?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // The 0 is the fallback colour, used when colorPrimary cannot be resolved from the
            // theme.
            @Suppress("DEPRECATION")
            activity?.let { statusBarColor = MaterialColors.getColor(it, R.attr.colorPrimary, 0) }
        }

        // The menu is cleared now and again in a posted runnable. The second clear also removes
        // items added between this call and the runnable's turn on the main thread.
        bottomBarOwner.getHidingAppBar().apply {
            menu.clear()
            navigationIcon = null
            post { menu.clear() }
        }

        bottomBarOwner.getFloatingActionButton().apply {
            setOnClickListener(MultiClickListener(1, this, this@BarcodePickFragment))
            hide()
            show()
        }

        (binding.secondChild as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)

            val adapter = BarcodeAdapter()
            // A tap calls toggleItemSelection, which publishes a new list that the observer below
            // diffs into the adapter.
            adapter.onItemClick = barcodePickViewModel::toggleItemSelection
            // Kept in a field so the observer can reach the adapter. It is assigned before observe
            // is called, so the lateinit field is set by the time the first list arrives.
            recyclerAdapter = adapter
            this.adapter = adapter
        }

        // The owner lambda returns the view's lifecycle, so updates stop when the view is
        // destroyed and follow each new view.
        barcodePickViewModel.barcodes.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { newBarcodes ->
            val newAdapter = recyclerAdapter

            // The diff is computed against the list the adapter still holds and dispatched as row
            // notifications. The new list is assigned only afterwards.
            val diffCallback = BarcodeAdapter.BarcodeDiffCallback(newAdapter.barcodes, newBarcodes)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(AdapterListUpdateCallback(newAdapter))

            newAdapter.barcodes = newBarcodes

            // The button shows a check when at least one entry is selected and a plus when none
            // is, including for an empty list.
            val anySelected = newBarcodes.any { it.isSelected }

            bottomBarOwner.getFloatingActionButton().run {
                setImageResource(if (anySelected) R.drawable.ic_check else R.drawable.ic_plus)
                hide()
                show()
            }
        }
    }

    private lateinit var recyclerAdapter: BarcodeAdapter

    companion object {
        const val NO_RESULT_CODE: Int = 0
    }
}
