/*
 * Abstract binding pairing a game item view with a text view and a GameItemViewState, declaring
 * four observed fields; the result argument is stored as scoreText.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.gamecreate.GameItemViewState;
import com.belmenix.icantwakeup.ui.alarm.alarmedit.game.GameItemView;

public abstract class GameItemBinding extends ViewDataBinding {
    public final GameItemView gameItem;
    public final TextView scoreText;
    public GameItemViewState viewModel;

    public GameItemBinding(Object obj, View view, GameItemView gameItem, TextView result) {
        super(obj, view, 4);

        this.gameItem = gameItem;
        this.scoreText = result;
    }
}
