/*
 * Handles the result of an image picker for the admin screen: a non-null URI is stored on the
 * activity and previewed with Glide, while a null result changes nothing. Index 0 targets the
 * update image preview; every other index targets the selected image and its optional thumbnail.
 */
package app.admin

import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultCallback
import com.bumptech.glide.Glide
import com.draridor.bingowin.ui.admin.AdminActivity

class UriResultCallback(
    val activity: AdminActivity,
    val index: Int
) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(result: Uri?) {
        val activity: AdminActivity = this.activity
        val index: Int = this.index
        val uri = result

        when (index) {
            0 -> {
                if (uri != null) {
                    activity.imageUri = uri
                    activity.ivUpdateImagePreview.setVisibility(View.VISIBLE)

                    // <<< CLAVE: Usar Glide para cargar la imagen desde la URI local >>>
                    Glide.with(activity).load(uri).into(activity.ivUpdateImagePreview)
                    // <<< FIN DE CLAVE >>>
                }

            }
            else -> {
                if(uri != null) {
                    // thumbnailImage may be null, in which case only the URI is stored and nothing
                    // is shown.
                    activity.selectedImageUri = uri
                    activity.thumbnailImage?.setVisibility(View.VISIBLE)
                    activity.thumbnailImage?.let { imageView ->
                        // <<< USAR GLIDE PARA CARGAR LA MINIATURA >>>
                        Glide.with(activity)
                            .load(uri)
                            .into(imageView)                    }
                }
            }
        }
    }
}
