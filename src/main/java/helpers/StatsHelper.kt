package helpers

import android.app.Activity
import app.bingo2.ActivityClickListener

/**
 * The loading dialog under the name the game stats screen uses; load(message) shows it, and the
 * screen hides it once its first page of cards has arrived or failed.
 */
class StatsHelper(activity: Activity) : ActivityClickListener(activity) {
    fun load(message: String?) = show(message)
}
