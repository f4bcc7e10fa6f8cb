/*
 * Handles a button click that loads a payment form and then updates which admin screen sections
 * are shown. Each click plays the button sound and writes the activity's secondPageIndex into
 * stateHolder. It then fills the two spinners and inputs from itemList and the map in mapHolder,
 * and passes every stored view and holder to updateSectionVisibility. The holders are Kotlin Ref
 * boxes, so the state written here is shared with any other code holding the same boxes. kind only
 * changes which state and map pair updateSectionVisibility gets first.
 */
package app.admin

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.draridor.bingowin.ui.admin.AdminActivity
import app.mycards.Bank
import kotlin.jvm.internal.Ref

class ButtonClickListener2 : android.view.View.OnClickListener {

    private val activity: AdminActivity
    /**
     * Every click overwrites its element with the activity's secondPageIndex.
     */
    private val stateHolder: Ref.IntRef
    /**
     * Its element is read on each click, not at construction, and must be a Map<String, String> or
     * null.
     */
    private val mapHolder: Ref.ObjectRef<*>;
    private val firstSpinner: Spinner
    private val secondSpinner: Spinner
    private val firstInput: EditText;
    private val secondInput: EditText;
    /**
     * Elements must be Bank instances. The cast is unchecked, so another type fails only when an
     * element is used.
     */
    private val itemList: List<*>;

    private val submitButton: Button
    private val secondStateHolder: Ref.IntRef
    private val layoutR: LinearLayout
    private val layoutS: LinearLayout
    private val layoutT: LinearLayout
    /**
     * Paired with secondStateHolder. Kind 1 passes this pair where kind 0 passes stateHolder and
     * mapHolder.
     */
    private val holderU: Ref.ObjectRef<*>;
    private val labelV: TextView;
    private val labelW: TextView;
    private val labelX: TextView;
    private val imageY: ImageView;
    private val layoutZ: LinearLayout
    private val layoutA: LinearLayout
    private val layoutB: LinearLayout
    private val labelC: TextView;
    private val labelD: TextView;
    private val labelE: TextView;
    private val imageF: ImageView;
    private val secondItemList: List<*>;

    // 0 and 1 swap the roles of the two state and map holders
    private val kind: Int

    /**
     * Sets kind 0. Placing holderU after layoutB is what distinguishes this signature from the
     * other constructor.
     */
    constructor(activity: AdminActivity, stateHolder: Ref.IntRef, mapHolder: Ref.ObjectRef<*>, firstSpinner: Spinner,
                secondSpinner: Spinner, firstInput: EditText, secondInput: EditText, itemList: List<*>,
                submitButton: Button, secondStateHolder: Ref.IntRef, layoutR: LinearLayout, layoutS: LinearLayout,
                layoutT: LinearLayout, labelV: TextView, labelW: TextView, labelX: TextView, imageY: ImageView,
                layoutZ: LinearLayout, layoutA: LinearLayout, layoutB: LinearLayout, holderU: Ref.ObjectRef<*>,
                labelC: TextView, labelD: TextView, labelE: TextView, imageF: ImageView, secondItemList: List<*>) {

        this.kind = 0
        this.activity = activity
        this.stateHolder = stateHolder
        this.mapHolder = mapHolder
        this.firstSpinner = firstSpinner
        this.secondSpinner = secondSpinner
        this.firstInput = firstInput
        this.secondInput = secondInput
        this.itemList = itemList
        this.submitButton = submitButton
        this.secondStateHolder = secondStateHolder
        this.layoutR = layoutR
        this.layoutS = layoutS
        this.layoutT = layoutT
        this.labelV = labelV
        this.labelW = labelW
        this.labelX = labelX
        this.imageY = imageY
        this.layoutZ = layoutZ
        this.layoutA = layoutA
        this.layoutB = layoutB
        this.holderU = holderU
        this.labelC = labelC
        this.labelD = labelD
        this.labelE = labelE
        this.imageF = imageF
        this.secondItemList = secondItemList
    }

    /**
     * Sets kind 1 and takes holderU right after layoutT. Every field gets its same-named argument,
     * so only kind differs between the constructors.
     */
    constructor(activity: AdminActivity, stateHolder: Ref.IntRef, mapHolder: Ref.ObjectRef<*>, firstSpinner: Spinner,
                secondSpinner: Spinner, firstInput: EditText, secondInput: EditText, itemList: List<*>,
                submitButton: Button, secondStateHolder: Ref.IntRef, layoutR: LinearLayout, layoutS: LinearLayout,
                layoutT: LinearLayout, holderU: Ref.ObjectRef<*>, labelV: TextView, labelW: TextView,
                labelX: TextView, imageY: ImageView, layoutZ: LinearLayout, layoutA: LinearLayout,
                layoutB: LinearLayout, labelC: TextView, labelD: TextView, labelE: TextView, imageF: ImageView,
                secondItemList: List<*>) {

        this.kind = 1;
        this.activity = activity
        this.stateHolder = stateHolder
        this.mapHolder = mapHolder
        this.firstSpinner = firstSpinner
        this.secondSpinner = secondSpinner
        this.firstInput = firstInput
        this.secondInput = secondInput
        this.itemList = itemList
        this.submitButton = submitButton
        this.secondStateHolder = secondStateHolder
        this.layoutR = layoutR
        this.layoutS = layoutS
        this.layoutT = layoutT
        this.holderU = holderU
        this.labelV = labelV
        this.labelW = labelW
        this.labelX = labelX
        this.imageY = imageY
        this.layoutZ = layoutZ
        this.layoutA = layoutA
        this.layoutB = layoutB
        this.labelC = labelC
        this.labelD = labelD
        this.labelE = labelE
        this.imageF = imageF
        this.secondItemList = secondItemList
    }

    override fun onClick(view: View?) {
        if (kind == 0) {
            activity.playSound(activity.mainButtonSoundPath)
            // This write comes before updateSectionVisibility runs, so that call already sees the
            // new index through the shared box.
            stateHolder.element = activity.secondPageIndex

            // In both kinds the form is filled from itemList and mapHolder.
            fillPaymentForm(itemList as List<Bank>, mapHolder.element as Map<String, String>?, firstSpinner, secondSpinner,
                firstInput, secondInput)
            updateSectionVisibility(
                activity,
                stateHolder, mapHolder as Ref.ObjectRef<Map<String, Any>?>, submitButton, secondStateHolder,
                layoutR, layoutS, layoutT, labelV, labelW, labelX,
                imageY, layoutZ, layoutA, layoutB, holderU as Ref.ObjectRef<Map<String, Any>?>,
                labelC, labelD, labelE, imageF, secondItemList as List<Bank>
            )
        }
        else {
            activity.playSound(activity.mainButtonSoundPath)
            stateHolder.element = activity.secondPageIndex

            fillPaymentForm(itemList as List<Bank>, mapHolder.element as Map<String, String>?, firstSpinner, secondSpinner,
                firstInput, secondInput)
            // Swaps the pairs relative to kind 0. secondStateHolder and holderU go first, while
            // stateHolder, just set to secondPageIndex, and mapHolder fill the later slots.
            updateSectionVisibility(
                activity,
                secondStateHolder, holderU as Ref.ObjectRef<Map<String, Any>?>, submitButton, stateHolder,
                layoutR, layoutS, layoutT, labelV, labelW, labelX,
                imageY, layoutZ, layoutA, layoutB, mapHolder as Ref.ObjectRef<Map<String, Any>?>,
                labelC, labelD, labelE, imageF, secondItemList as List<Bank>
            )
        }
    }
}
