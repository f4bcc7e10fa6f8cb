package views

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The views of one survey row (layout item_survey): the question and the container of its options.
 */
class SurveyBinding(
    val root: LinearLayout,
    val optionsContainer: LinearLayout,
    val questionText: TextView,
    kind: Int
)
