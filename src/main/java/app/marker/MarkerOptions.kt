package app.marker

import android.graphics.Typeface
import android.view.View

/**
 * How a tutorial marker looks and behaves around its target view. Colours are resource ids.
 */
class MarkerOptions(val target: View) {
    var primaryTypeface: Typeface? = null
    var secondaryTypeface: Typeface? = null
    var primaryColor = 0
    var secondaryColor = 0
    var primaryTextSize = 0
    var secondaryTextSize = 0
    var borderColor = 0
    var dimAmount = 0f
    var circleColor = 0
    var clickable = false
    var textColor = 0
    var showHint = false
    var dismissOnTouchOutside = false
    var dismissOnBack = false
}
