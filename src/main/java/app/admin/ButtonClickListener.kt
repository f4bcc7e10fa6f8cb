/*
 * Handles a click that fills the first empty one of two selection slots, then refreshes a block of
 * sections on one of two host screens. The mode passed in picks the host: 0 means an AdminActivity
 * and any other value means a MyCardsActivity. The host must be of that type, or the cast fails on
 * click. The slots are shared Ref.IntRef objects, so any other code holding the same refs sees the
 * value written here. Every view and map ref is passed unchanged to that screen's refresh routine.
 */
package app.admin

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.mycards.Bank
import app.mycards.PaymentDialogCoroutine
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

class ButtonClickListener(
    val host: AppCompatActivity,
    val selectedA: Ref.IntRef,
    val spinnerA: Spinner,
    val selectedB: Ref.IntRef,
    val spinnerB: Spinner,
    val actionButton: Button,
    val layoutA: LinearLayout,
    val layoutB: LinearLayout,
    val layoutC: LinearLayout,
    val refA: Ref.ObjectRef<Map<*, *>?>,
    val textA: TextView,
    val textB: TextView,
    val textC: TextView,
    val imageA: ImageView,
    val panelA: LinearLayout,
    val panelB: LinearLayout,
    val panelC: LinearLayout,
    val refB: Ref.ObjectRef<Map<*, *>?>,
    val textD: TextView,
    val textE: TextView,
    val textF: TextView,
    val imageB: ImageView,
    val cards: List<Bank>,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.mode) {
            0 -> {
                val activity = host as AdminActivity

                activity.playSound(activity.mainButtonSoundPath)
                val DEFAULT_MODE = AdminActivity.DEFAULT_MODE

                // Only one slot is filled per click, A before B. With both at 0, the first click
                // sets A and a second click sets B. When neither is 0, nothing changes here, but
                // the sections are still refreshed.
                if (selectedA.element == 0) {
                    selectedA.element = activity.secondPageIndex
                    spinnerA.setSelection(0)
                } else if (selectedB.element == 0) {
                    selectedB.element = activity.secondPageIndex
                    spinnerB.setSelection(0)
                }

                updateSectionVisibility(
                    activity,
                    selectedA, refA as Ref.ObjectRef<Map<String, Any>?>, actionButton,
                    selectedB,
                    layoutA, layoutB, layoutC,
                    textA, textB, textC, imageA,
                    panelA, panelB, panelC,
                    refB as Ref.ObjectRef<Map<String, Any>?>, textD, textE, textF, imageB,
                    cards
                )
            }

            else -> {
                val activity = host as MyCardsActivity
                activity.playSound(activity.clickSoundPath)
                val DEFAULT_FLAG = MyCardsActivity.DEFAULT_FLAG

                if (selectedA.element == 0) {
                    selectedA.element = activity.defaultColumns
                    spinnerA.setSelection(0)
                } else if (selectedB.element == 0) {
                    selectedB.element = activity.defaultColumns
                    spinnerB.setSelection(0)
                }
                // This is the same refresh as in mode 0, through a different routine whose
                // parameter order puts actionButton after selectedB rather than after refA.
                PaymentDialogCoroutine.updateVisibility(
                    activity,
                    selectedA, refA,
                    selectedB, actionButton,
                    layoutA, layoutB, layoutC,
                    textA, textB, textC, imageA,
                    panelA, panelB, panelC,
                    refB, textD, textE, textF, imageB,
                    cards
                )
            }
        }
    }
}
