package app.gamecreate

import androidx.lifecycle.t_2

/**
 * Bindable state for one row. onEdit and onRemove stay fixed once created.
 */
class GameItemViewState(
    val onEdit: () -> Unit,
    val onRemove: () -> Unit
) {
    val title: t_2<String?> = t_2()

    val subtitle: t_2<String?> = t_2()

    val iconRes: t_2<Int> = t_2()

    val selected: t_2<Boolean?> = t_2()
}
