package app.admin

import android.view.View
import android.widget.ProgressBar
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

/**
 * Coroutine que oculta la carga y muestra el estado de galería vacía.
 */
suspend fun emptyGalleryCoroutine(
    binding: ProgressBar,
    activity: AdminActivity,
    isGalleryEmpty: Ref.BooleanRef,
    isGalleryNotEmpty: Ref.BooleanRef
) {
    // Hides the loader before reporting the empty gallery.
    binding.visibility = View.GONE

    activity.showIconToast(R.color.accent_gold, "La galería está vacía.")

    // Written through Refs so the caller sees both flags, always set as opposite values.
    isGalleryEmpty.element = true      // Muestra empty state
    isGalleryNotEmpty.element = false
}
