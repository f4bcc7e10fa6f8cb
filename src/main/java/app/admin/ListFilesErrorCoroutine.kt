/*
 * Handles a failed storage listing by hiding the progress bar, clearing the loading flag so
 * another load can start, logging the exception and showing an error toast.
 */
package app.admin

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.util.HashUtil
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

suspend fun ListFilesErrorCoroutine(
    progressBar: ProgressBar,
    isLoading: Ref.BooleanRef,
    error: Exception,
    host: AdminActivity,
) {
    // The loading flag is cleared even though nothing was added.
    progressBar.setVisibility(View.GONE)
    isLoading.element = false
    Log.e("StorageGallery", "Error listando archivos", error)
    // The toast text is the prefix joined with the exception's message.
    host.showIconToast(
        R.color.status_error,
        HashUtil.concat(
            "Error: ",
            error.message,
        ),
    )
}
