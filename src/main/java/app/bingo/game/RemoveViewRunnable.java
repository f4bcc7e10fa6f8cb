/*
 * Runnable that detaches one image view from its frame layout when run; the constructor's last
 * argument is kept as kind.
 */
package app.bingo.game;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Removes the image view from its container.
public final class RemoveViewRunnable implements Runnable {

    public final int kind;
    public final FrameLayout container;
    public final ImageView view;

    public RemoveViewRunnable(FrameLayout frameLayout, ImageView imageView, int flatIndex) {
        this.kind = flatIndex;
        this.container = frameLayout;
        this.view = imageView;
    }

    @Override
    public final void run() {
        ImageView view = this.view;
        ViewGroup container = this.container;
        // Both branches do the same removal, so kind does not change the result; for example, kind
        // 0 and kind 3 both remove the view.
        switch (kind) {
            case 0: {
                int i = BingoGameActivity.DEFAULT_INDEX;
                container.removeView(view);
                return;
            }
            default: {
                int i1 = BingoGameActivity.DEFAULT_INDEX;
                container.removeView(view);
                return;
            }
        }
    }
}
