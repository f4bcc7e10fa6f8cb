/*
 * Pages through a storage folder six files at a time. The first call lists the whole folder, sorts
 * it into allFiles, and later calls reuse that list. Each call moves currentIndex forward by its
 * batch size. It fetches each batch's URLs and metadata concurrently and drops failures. It then
 * hands the results to the update, empty-gallery or error coroutine on the main thread.
 */
package app.admin

import android.widget.ProgressBar
import android.widget.TextView
import app.bingo.LoyaltyUser
import comparators.SortComparator
import com.google.firebase.storage.StorageReference
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.loadStorageFiles(
    isListLoaded: Ref.BooleanRef,
    bannerFolder: StorageReference,
    allFiles: Ref.ObjectRef<List<StorageReference>>,
    currentIndex: Ref.IntRef,
    progressBar: ProgressBar,
    adminActivity: AdminActivity,
    isLoading: Ref.BooleanRef,
    hasMore: Ref.BooleanRef,
    bannerList: ArrayList<Any>,
    loader: AdminItemAdapter,
    timestamp: TextView,
    workCallback: LoyaltyUser
) {
    try {
        // isListLoaded keeps listAll to one call; allFiles stays fixed until this flag is cleared.
        if (!isListLoaded.element) {
            val listResult = bannerFolder.listAll().await()
            allFiles.element = listResult.items.sortedWith(SortComparator(29))
            isListLoaded.element = true
            
            if (allFiles.element.isEmpty()) {
                withContext(Dispatchers.Main) { emptyGalleryCoroutine(progressBar, adminActivity, isLoading, hasMore) }
                return
            }
        }
        
        // Next page of at most 6 files
        val batch = allFiles.element
            .drop(currentIndex.element)
            .take(6)
        
        // With 14 files, the third call takes files 12–13, and the fourth finds nothing left, so
        // it only hides the progress.
        if (batch.isEmpty()) {
            withContext(Dispatchers.Main, ProgressHideCoroutine(isLoading, progressBar, hasMore))
            return
        }
        
        // Advanced before fetching, so a file whose fetch fails is skipped rather than retried.
        currentIndex.element += batch.size
        
        val fileInfoList = batch.map { itemRef ->
            async {
                fetchFileInfo(itemRef)
            }
        }.awaitAll()
        
        val validFiles = fileInfoList.filterNotNull()
        
        withContext(Dispatchers.Main) { LoadFilesUpdateCoroutine(progressBar, hasMore, validFiles, bannerList, loader, timestamp, workCallback, allFiles, currentIndex, isLoading) }
        
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { ListFilesErrorCoroutine(progressBar, hasMore, e, adminActivity) }
    }
}
