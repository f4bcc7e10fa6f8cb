/*
 * Runs one of three actions on the activity, chosen by the action code given at construction. Code
 * 0 opens the profile editor, 1 may show a one-time highlight over the payment info button, and
 * any other value clicks that button programmatically. The highlight is shown only when the
 * tutorial_payment_step_1 flag in TUTORIAL_PREFS is still false and the button is visible. It is
 * built from MarkerOptions and added as a full-screen MarkerView on the window's decor view; this
 * branch only reads the flag, never writes it.
 */
package app.mycards

import android.content.SharedPreferences
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.marker.MarkerOptions
import app.marker.MarkerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

internal class TutorialRunnable(private val activity: MyCardsActivity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> activity.openProfileEditor()
            1 -> {
                // Mode 0 is Context.MODE_PRIVATE.
                var p: SharedPreferences = activity.getSharedPreferences("TUTORIAL_PREFS", 0)
                if (!p.getBoolean("tutorial_payment_step_1", false) && activity.btnPaymentInfo.visibility == android.view.View.VISIBLE) {
                    var tf = ResourcesCompat.getFont(activity, R.font.prompt_bold)
                    val p2 = ResourcesCompat.getFont(activity, R.font.prompt_regular)
                    // The bold style is derived from the regular font, while the bold font file
                    // loaded above is used for the primary text.
                    val bold = Typeface.create(p2, android.graphics.Typeface.BOLD)
                    var b = MarkerOptions(activity.btnPaymentInfo)
                    // A font that fails to load makes run throw instead of showing the highlight
                    // without it.
                    if (tf == null) throw IllegalArgumentException("Cannot use a null typeface")
                    b.primaryTypeface = tf
                    if (bold == null) throw IllegalArgumentException("Cannot use a null typeface")
                    b.secondaryTypeface = bold
                    // The color fields receive resource IDs as they are, not resolved color
                    // values.
                    b.primaryColor = R.color.main_color
                    b.secondaryColor = R.color.main_color
                    b.primaryTextSize = 22
                    b.secondaryTextSize = 16
                    b.borderColor = R.color.light_purple
                    b.dimAmount = 0.98f
                    b.circleColor = R.color.main_color
                    b.clickable = true
                    b.textColor = android.R.color.black
                    b.showHint = false
                    b.dismissOnTouchOutside = false
                    b.dismissOnBack = true
                    // The click handler receives the same preferences object and the activity,
                    // with 0 as its first argument.
                    var l = DeleteClickHandler(0, p, activity)
                    val decorView = activity.window.decorView as android.view.ViewGroup
                    // -1 is MATCH_PARENT for both width and height, so the MarkerView covers the
                    // whole decor view.
                    val params = android.view.ViewGroup.LayoutParams(-1, -1)
                    val content = decorView.findViewById<ViewGroup>(android.R.id.content)
                    decorView.addView(MarkerView(activity, decorView, content, b, l), params)
                }
            }
            else -> activity.btnPaymentInfo.performClick()
        }
    }
}
