/*
 * Handles taps on three rating buttons that share one Ref holder. Index 0 stores "bad", 1 stores
 * "neutral" and any other index stores "good". Each tap plays the main button sound, writes the
 * value, then restyles all three buttons from the holder. So the three listeners must get the same
 * holder and the same buttons.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

class RatingClickListener(val activity: AdminActivity, val ratingHolder: Ref.ObjectRef<String?>, val badButton: ImageButton, val neutralButton: ImageButton, val goodButton: ImageButton, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.index) {
            0 -> {
                this.activity.playSound(this.activity.mainButtonSoundPath)
                // The holder is written before updateRatingButtons runs because that call reads
                // the rating from the holder.
                this.ratingHolder.element = "bad"
                AdminActivity.updateRatingButtons(this.activity, this.badButton, this.neutralButton, this.goodButton, this.ratingHolder)
                return
            }
            1 -> {
                this.activity.playSound(this.activity.mainButtonSoundPath)
                this.ratingHolder.element = "neutral"
                AdminActivity.updateRatingButtons(this.activity, this.badButton, this.neutralButton, this.goodButton, this.ratingHolder)
                return
            }
            else -> {
                this.activity.playSound(this.activity.mainButtonSoundPath)
                this.ratingHolder.element = "good"
                AdminActivity.updateRatingButtons(this.activity, this.badButton, this.neutralButton, this.goodButton, this.ratingHolder)
                return
            }
        }
    }
}
