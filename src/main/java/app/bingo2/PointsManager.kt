package app.bingo2

import android.app.Activity

/**
 * My cards' global loader, which can't be cancelled: shown while a load or a write runs.
 * show/start/update bring it up (a second call while it shows is ignored); every other call takes
 * it down. The map passed in is the equipped skin the screen holds at the time.
 */
class PointsManager(activity: Activity) : ActivityClickListener(activity, false) {

    fun show(skin: Map<*, *>?) = show(null as String?)

    fun start(skin: Map<*, *>?) = show(skin)

    fun update(skin: Map<*, *>?) = show(skin)

    fun hide() = hideLoading()

    fun dismiss() = hide()

    fun stop() = hide()

    fun reset() = hide()

    fun clear() = hide()

    fun refresh() = hide()

    fun removePending() = hide()
}
