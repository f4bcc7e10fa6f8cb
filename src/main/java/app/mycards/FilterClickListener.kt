/*
 * Click handler that first restores the payment form fields from saved filters and then recomputes
 * which panels, labels and icons are shown, by delegating both steps to PaymentDialogCoroutine.
 * Mutable state travels through Ref holders supplied by the caller, so any value written here is
 * seen by every other holder of the same Ref. Two public constructors set a private variant flag,
 * and the flag decides the order in which the Refs reach updateVisibility. The order of steps in
 * onClick matters: the page index is reset before updateVisibility reads it.
 */
package app.mycards

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

/**
 * itemsList feeds restorePaymentMethod, while itemsAll feeds updateVisibility. Variant 0 passes
 * pageIndexRef, filtersRef, indexRef and selectionRef in that order. Variant 1 exchanges
 * pageIndexRef with indexRef and filtersRef with selectionRef.
 */
class FilterClickListener private constructor(
    private val variant: Int,
    private val activity: MyCardsActivity,
    private val pageIndexRef: Ref.IntRef,
    private val filtersRef: Ref.ObjectRef<Map<*, *>?>,
    private val spinnerFirst: Spinner,
    private val spinnerSecond: Spinner,
    private val editFrom: EditText,
    private val editTo: EditText,
    private val itemsList: List<Bank>,
    private val indexRef: Ref.IntRef,
    private val applyButton: Button,
    private val panelHeader: LinearLayout,
    private val panelBody: LinearLayout,
    private val panelFooter: LinearLayout,
    private val labelFirst: TextView,
    private val labelSecond: TextView,
    private val labelThird: TextView,
    private val iconFirst: ImageView,
    private val panelExtra: LinearLayout,
    private val panelLeft: LinearLayout,
    private val panelRight: LinearLayout,
    private val selectionRef: Ref.ObjectRef<Map<*, *>?>,
    private val labelFourth: TextView,
    private val labelFifth: TextView,
    private val labelSixth: TextView,
    private val iconSecond: ImageView,
    private val itemsAll: List<Bank>
) : View.OnClickListener {

    /**
     * Builds variant 0, with selectionRef placed after panelRight.
     */
    constructor(
        activity: MyCardsActivity,
        pageIndexRef: Ref.IntRef,
        filtersRef: Ref.ObjectRef<Map<*, *>?>,
        spinnerFirst: Spinner,
        spinnerSecond: Spinner,
        editFrom: EditText,
        editTo: EditText,
        itemsList: List<Bank>,
        indexRef: Ref.IntRef,
        applyButton: Button,
        panelHeader: LinearLayout,
        panelBody: LinearLayout,
        panelFooter: LinearLayout,
        labelFirst: TextView,
        labelSecond: TextView,
        labelThird: TextView,
        iconFirst: ImageView,
        panelExtra: LinearLayout,
        panelLeft: LinearLayout,
        panelRight: LinearLayout,
        selectionRef: Ref.ObjectRef<Map<*, *>?>,
        labelFourth: TextView,
        labelFifth: TextView,
        labelSixth: TextView,
        iconSecond: ImageView,
        itemsAll: List<Bank>
    ) : this(
        0, activity, pageIndexRef, filtersRef, spinnerFirst, spinnerSecond, editFrom, editTo, itemsList,
        indexRef, applyButton, panelHeader, panelBody, panelFooter, labelFirst, labelSecond, labelThird,
        iconFirst, panelExtra, panelLeft, panelRight, selectionRef, labelFourth, labelFifth, labelSixth,
        iconSecond, itemsAll
    )

    /**
     * Builds variant 1. Its signature differs from the other constructor only because selectionRef
     * comes right after panelFooter. That changes the parameter type at that position, which is
     * what lets Kotlin tell the two overloads apart.
     */
    constructor(
        activity: MyCardsActivity,
        pageIndexRef: Ref.IntRef,
        filtersRef: Ref.ObjectRef<Map<*, *>?>,
        spinnerFirst: Spinner,
        spinnerSecond: Spinner,
        editFrom: EditText,
        editTo: EditText,
        itemsList: List<Bank>,
        indexRef: Ref.IntRef,
        applyButton: Button,
        panelHeader: LinearLayout,
        panelBody: LinearLayout,
        panelFooter: LinearLayout,
        selectionRef: Ref.ObjectRef<Map<*, *>?>,
        labelFirst: TextView,
        labelSecond: TextView,
        labelThird: TextView,
        iconFirst: ImageView,
        panelExtra: LinearLayout,
        panelLeft: LinearLayout,
        panelRight: LinearLayout,
        labelFourth: TextView,
        labelFifth: TextView,
        labelSixth: TextView,
        iconSecond: ImageView,
        itemsAll: List<Bank>
    ) : this(
        1, activity, pageIndexRef, filtersRef, spinnerFirst, spinnerSecond, editFrom, editTo, itemsList,
        indexRef, applyButton, panelHeader, panelBody, panelFooter, labelFirst, labelSecond, labelThird,
        iconFirst, panelExtra, panelLeft, panelRight, selectionRef, labelFourth, labelFifth, labelSixth,
        iconSecond, itemsAll
    )

    /**
     * Plays the click sound, resets the page index, restores the fields from the current filters
     * and then refreshes visibility, in that order.
     */
    override fun onClick(view: View) {
        activity.playSound(activity.clickSoundPath)
        // Written before either PaymentDialogCoroutine call, so updateVisibility reads
        // defaultColumns through the shared Ref rather than the old index.
        pageIndexRef.element = activity.defaultColumns
        // The Ref's type allows null, so restorePaymentMethod may receive null here when no
        // filters are stored.
        val filters = filtersRef.element
        PaymentDialogCoroutine.restorePaymentMethod(
            itemsList,
            filters,
            spinnerFirst,
            spinnerSecond,
            editFrom,
            editTo
        )
        // The second variant swaps the two index/selection pairs
        if (variant == 0) {
            // In variant 0, the freshly reset pageIndexRef is the second argument and filtersRef
            // the third, with indexRef fourth and selectionRef after panelRight.
            PaymentDialogCoroutine.updateVisibility(
                activity,
                pageIndexRef,
                filtersRef,
                indexRef,
                applyButton,
                panelHeader,
                panelBody,
                panelFooter,
                labelFirst,
                labelSecond,
                labelThird,
                iconFirst,
                panelExtra,
                panelLeft,
                panelRight,
                selectionRef,
                labelFourth,
                labelFifth,
                labelSixth,
                iconSecond,
                itemsAll
            )
        } else {
            // In variant 1, indexRef and selectionRef take the second and third slots. The
            // just-reset pageIndexRef arrives fourth and filtersRef sixteenth. For example, with
            // defaultColumns = 2, the value 2 reaches updateVisibility in the slot that variant 0
            // fills with indexRef.
            PaymentDialogCoroutine.updateVisibility(
                activity,
                indexRef,
                selectionRef,
                pageIndexRef,
                applyButton,
                panelHeader,
                panelBody,
                panelFooter,
                labelFirst,
                labelSecond,
                labelThird,
                iconFirst,
                panelExtra,
                panelLeft,
                panelRight,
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
