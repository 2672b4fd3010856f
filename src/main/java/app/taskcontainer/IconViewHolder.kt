/*
 * Holds one icon cell for TaskIconAdapter and adds no behavior.
 */
package app.taskcontainer

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

internal class IconViewHolder(v: RelativeLayout) : RecyclerView.ViewHolder(v)
