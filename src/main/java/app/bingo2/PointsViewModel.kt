package app.bingo2

import android.app.Activity

/**
 * The store's global loader, which can't be cancelled: shown while the points and skins load, and
 * while an equip or a purchase is in flight.
 */
class PointsViewModel(activity: Activity) : ActivityClickListener(activity, false) {

    /**
     * Null points mean the balance is being loaded again, so the loader is shown.
     */
    fun setPoints(points: Long?) {
        if (points == null) show(null)
    }

    fun showLoading(message: String?) = show(message)

    /**
     * The fresh data is on screen, so the loader is hidden.
     */
    fun refresh() {
        hideLoading()
    }
}
