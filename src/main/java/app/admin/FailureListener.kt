/*
 * Reacts to a failed Play services Task by ending the loading state of a list screen. When the
 * list has nothing to show, it also reveals an error message. Every branch of the screen switch
 * has the same visible effect; the branches differ only in which activity's constant they read.
 * The loading flag is a shared Ref.BooleanRef, so any code holding the same ref sees it cleared.
 */
package app.admin

import android.view.View
import android.widget.TextView
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import kotlin.jvm.internal.Ref

class FailureListener(
    val progress: View,
    val loadingFlag: Ref.BooleanRef,
    val source: RecyclerAdapter,
    val errorView: TextView,
    val screen: Int,
) : OnFailureListener {

    /**
     * Runs when the task fails. The exception is not inspected, so every kind of failure gets the
     * same handling.
     */
    override fun onFailure(exception: Exception) {
        val errorView = errorView
        val source   = source
        val loadingFlag  = loadingFlag
        val progress    = progress
        when (this.screen) {
            0 -> {
                val DEFAULT_MODE = AdminActivity.DEFAULT_MODE
                // Setting GONE hides the progress view and also stops it taking layout space.
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                // The error text appears only when source holds no items. A failed refresh over a
                // list that already has rows hides the progress view and leaves those rows in
                // place without any message.
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                val DEFAULT_STATE = DinamicaSecretaActivity.DEFAULT_STATE
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
            2 -> {
                val INITIAL_INDEX = RouletteActivity.INITIAL_INDEX
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
            3 -> {
                val DEFAULT_INDEX = BingoGameActivity.DEFAULT_INDEX
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
            4 -> {
                val DEFAULT_FLAG = MyCardsActivity.DEFAULT_FLAG
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
            else -> {
                // Any screen value other than 0 to 4 lands here, including negative ones.
                val DEFAULT_VALUE = StoreActivity.placeholderInt
                progress.setVisibility(View.GONE)
                loadingFlag.element = false
                if (source.items.size == 0) {
                    errorView.setText("Error al cargar datos")
                    errorView.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
