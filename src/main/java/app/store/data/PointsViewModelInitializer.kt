package app.store.data

import app.bingo2.PointsViewModel
import com.draridor.bingowin.ui.store.StoreActivity

/**
 * Creates the store's loader when StoreActivity first asks for it (kind 11).
 */
class PointsViewModelInitializer(val activity: StoreActivity, val kind: Int) : () -> PointsViewModel {
    override fun invoke(): PointsViewModel {
        return PointsViewModel(activity)
    }
}
