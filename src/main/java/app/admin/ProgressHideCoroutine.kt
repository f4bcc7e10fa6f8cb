package app.admin

import android.view.View
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Marca la carga como terminada, oculta el indicador de progreso y libera el estado ocupado.
 */
internal class ProgressHideCoroutine(
    private val done: Ref.BooleanRef,
    private val progressBar: ProgressBar,
    private val busy: Ref.BooleanRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // done is set before busy is released, so code that sees busy false also sees done true.
        // Touches a view, so it must run on the main thread.
        done.element = true
        progressBar.visibility = View.GONE
        busy.element = false
    }
}
