/*
 * Click handler that resets the page index to zero and drops the saved filters, then recomputes
 * panel, label and icon visibility through PaymentDialogCoroutine.updateVisibility. State lives in
 * Ref holders passed in by the caller, so the reset is seen by any other code holding the same
 * Refs. Unlike FilterClickListener, it restores no form fields and writes 0 instead of
 * defaultColumns. A private variant flag, fixed by which public constructor is used, chooses the
 * argument order for updateVisibility.
 */
package app.mycards

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

/**
 * Variant 0 forwards pageIndexRef, filtersRef, secondPageIndexRef and selectionRef in that order.
 * Variant 1 exchanges pageIndexRef with secondPageIndexRef and filtersRef with selectionRef.
 */
class ResetClickListener private constructor(
    private val variant: Int,
    private val activity: MyCardsActivity,
    private val pageIndexRef: Ref.IntRef,
    private val filtersRef: Ref.ObjectRef<Map<*, *>?>,
    private val secondPageIndexRef: Ref.IntRef,
    private val resetButton: Button,
    private val panelFirst: LinearLayout,
    private val panelSecond: LinearLayout,
    private val panelThird: LinearLayout,
    private val labelFirst: TextView,
    private val labelSecond: TextView,
    private val labelThird: TextView,
    private val iconFirst: ImageView,
    private val panelFourth: LinearLayout,
    private val panelFifth: LinearLayout,
    private val panelSixth: LinearLayout,
    private val selectionRef: Ref.ObjectRef<Map<*, *>?>,
    private val labelFourth: TextView,
    private val labelFifth: TextView,
    private val labelSixth: TextView,
    private val iconSecond: ImageView,
    private val itemsAll: List<Bank>
) : View.OnClickListener {

    /**
     * Builds variant 0, with selectionRef placed after panelSixth.
     */
    constructor(
        activity: MyCardsActivity,
        pageIndexRef: Ref.IntRef,
        filtersRef: Ref.ObjectRef<Map<*, *>?>,
        secondPageIndexRef: Ref.IntRef,
        resetButton: Button,
        panelFirst: LinearLayout,
        panelSecond: LinearLayout,
        panelThird: LinearLayout,
        labelFirst: TextView,
        labelSecond: TextView,
        labelThird: TextView,
        iconFirst: ImageView,
        panelFourth: LinearLayout,
        panelFifth: LinearLayout,
        panelSixth: LinearLayout,
        selectionRef: Ref.ObjectRef<Map<*, *>?>,
        labelFourth: TextView,
        labelFifth: TextView,
        labelSixth: TextView,
        iconSecond: ImageView,
        itemsAll: List<Bank>
    ) : this(
        0, activity, pageIndexRef, filtersRef, secondPageIndexRef, resetButton, panelFirst, panelSecond,
        panelThird, labelFirst, labelSecond, labelThird, iconFirst, panelFourth, panelFifth, panelSixth,
        selectionRef, labelFourth, labelFifth, labelSixth, iconSecond, itemsAll
    )

    /**
     * Builds variant 1. selectionRef moves to just after panelThird, and that different parameter
     * type at the same position is what separates the two overloads.
     */
    constructor(
        activity: MyCardsActivity,
        pageIndexRef: Ref.IntRef,
        filtersRef: Ref.ObjectRef<Map<*, *>?>,
        secondPageIndexRef: Ref.IntRef,
        resetButton: Button,
        panelFirst: LinearLayout,
        panelSecond: LinearLayout,
        panelThird: LinearLayout,
        selectionRef: Ref.ObjectRef<Map<*, *>?>,
        labelFirst: TextView,
        labelSecond: TextView,
        labelThird: TextView,
        iconFirst: ImageView,
        panelFourth: LinearLayout,
        panelFifth: LinearLayout,
        panelSixth: LinearLayout,
        labelFourth: TextView,
        labelFifth: TextView,
        labelSixth: TextView,
        iconSecond: ImageView,
        itemsAll: List<Bank>
    ) : this(
        1, activity, pageIndexRef, filtersRef, secondPageIndexRef, resetButton, panelFirst, panelSecond,
        panelThird, labelFirst, labelSecond, labelThird, iconFirst, panelFourth, panelFifth, panelSixth,
        selectionRef, labelFourth, labelFifth, labelSixth, iconSecond, itemsAll
    )

    override fun onClick(view: View) {
        activity.playSound(activity.clickSoundPath)
        // Both writes happen before updateVisibility runs, so it reads 0 and null. Only these two
        // Refs change; secondPageIndexRef and selectionRef keep whatever they held.
        pageIndexRef.element = 0
        filtersRef.element = null
        // The second variant swaps the two index/selection pairs
        if (variant == 0) {
            // In variant 0, the cleared pageIndexRef and filtersRef arrive as the second and third
            // arguments.
            PaymentDialogCoroutine.updateVisibility(
                activity,
                pageIndexRef,
                filtersRef,
                secondPageIndexRef,
                resetButton,
                panelFirst,
                panelSecond,
                panelThird,
                labelFirst,
                labelSecond,
                labelThird,
                iconFirst,
                panelFourth,
                panelFifth,
                panelSixth,
                selectionRef,
                labelFourth,
                labelFifth,
                labelSixth,
                iconSecond,
                itemsAll
            )
        } else {
            // In variant 1, the untouched secondPageIndexRef and selectionRef take the second and
            // third arguments. The cleared pageIndexRef and filtersRef land fourth and sixteenth,
            // so updateVisibility sees 0 and null in the slots variant 0 uses for the other pair.
            PaymentDialogCoroutine.updateVisibility(
                activity,
                secondPageIndexRef,
                selectionRef,
                pageIndexRef,
                resetButton,
                panelFirst,
                panelSecond,
                panelThird,
                labelFirst,
                labelSecond,
                labelThird,
                iconFirst,
                panelFourth,
                panelFifth,
                panelSixth,
                filtersRef,
                labelFourth,
                labelFifth,
                labelSixth,
                iconSecond,
                itemsAll
            )
        }
    }
}
