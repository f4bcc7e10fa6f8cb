package surveys

import android.widget.SeekBar
import com.draridor.bingowin.ui.surveys.SurveysActivity
import java.text.NumberFormat

/**
 * Moving the price or the quantity slider recomputes the totals, in the given currency format.
 */
class PriceSliderListener(
    private val activity: SurveysActivity,
    private val format: NumberFormat
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        SurveysActivity.updateTotals(activity, format)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
