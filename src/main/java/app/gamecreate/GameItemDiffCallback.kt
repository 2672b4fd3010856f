/*
 * Both checks compare the task and isSelected together, so any change, even a selection toggle,
 * makes DiffUtil treat the entry as a new item.
 */
package app.gamecreate

import androidx.recyclerview.widget.DiffUtil

class GameItemDiffCallback : DiffUtil.ItemCallback<GameListItemWrapper>() {
    override fun areItemsTheSame(oldItem: GameListItemWrapper, newItem: GameListItemWrapper): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: GameListItemWrapper, newItem: GameListItemWrapper): Boolean = oldItem == newItem
}
