/*
 * Awaits one storage object's metadata, then its download URL, and builds a StorageImageInfo from
 * both plus the object's name.
 */
package app.admin

import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.tasks.await
import java.util.Date

suspend fun fetchFileInfo(reference: StorageReference): StorageImageInfo? {
    return try {
        val metadata = reference.metadata.await()
        val url = reference.downloadUrl.await().toString()
        StorageImageInfo(url = url, date = Date(metadata.creationTimeMillis), name = reference.name)
    } catch (_: Exception) {
        null
    }
}
