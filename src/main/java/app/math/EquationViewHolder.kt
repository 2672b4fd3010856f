/*
 * Holds one equation row's binding and hands its root view to RecyclerView.
 */
package app.math

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemMathEquationBinding

class EquationViewHolder(
   val binding : ItemMathEquationBinding
) : RecyclerView.ViewHolder(binding.root)
