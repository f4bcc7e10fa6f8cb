/*
 * Handles taps on the three filter buttons. A tap plays the click sound and maps the tapped view's
 * id to a mode; any other id falls back to "all".
 */
package app.mycards

import android.content.SharedPreferences
import android.view.View
import android.widget.Button

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class FilterClickListener2(
    val activity: MyCardsActivity,
    val prefs: SharedPreferences,
    val tarde: Button, val tardeColor: Int,
    val noche: Button, val nocheColor: Int,
    val all: Button, val allColor: Int,
    val disabledColor: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.playSound(activity.clickSoundPath)
        val id = v.id
        
        val mode = when (id) {
            R.id.btn_filter_tarde -> "tarde"
            R.id.btn_filter_noche -> "noche"
            else -> "all"
        }

        // A tap on the already active filter stops after the sound. Otherwise the mode is stored
        // on the activity and saved asynchronously by apply(), the buttons are re-highlighted, and
        // the list is rebuilt from cachedCards.
        if (activity.filterMode != mode) {
            activity.filterMode = mode
            prefs.edit().putString("MY_CARDS_FILTER_MODE", mode).apply()
            activity.highlightFilter(
                all, allColor,
                tarde, tardeColor,
                noche, nocheColor,
                disabledColor, mode
            )
            activity.buildCardList(activity.cachedCards)
        }
    }
}
