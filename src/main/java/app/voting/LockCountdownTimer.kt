package app.voting

import android.os.CountDownTimer

/**
 * Counts down a locked modality on its timer button, once a second; at the end the row is bound
 * again, which shows it as available.
 */
public class LockCountdownTimer(
    millisInFuture: Long,
    private val holder: ModalityViewHolder,
    private val adapter: ModalityAdapter) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        holder.timerButton.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    override fun onFinish() {
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
    }
}
