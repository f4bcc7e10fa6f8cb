/*
 * Click listener that plays the button sound, clears one payment method's selected position and
 * filter, and redraws the form through updateSectionVisibility. The two public constructors take
 * the same values and differ only in where filterRef sits in the parameter list. That placement
 * lets the caller choose the mode: filterRef after cardC gives mode 0, and filterRef right after
 * detailPanel gives mode 1. The Ref boxes are shared with whoever created them, so the reset is
 * seen by every holder of the same box.
 */
package app.admin

import app.mycards.Bank
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draridor.bingowin.ui.admin.AdminActivity

class ResetFormClickListener private constructor(
    private val mode: Int,
    private val activity: AdminActivity,
    private val selectedPosition: kotlin.jvm.internal.Ref.IntRef,
    private val selectedFilter: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
    private val submitButton: Button,
    private val selectedRow: kotlin.jvm.internal.Ref.IntRef,
    private val methodPanel: LinearLayout,
    private val amountPanel: LinearLayout,
    private val detailPanel: LinearLayout,
    private val filterRef: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val valueView: TextView,
    private val iconView: ImageView,
    private val cardA: LinearLayout,
    private val cardB: LinearLayout,
    private val cardC: LinearLayout,
    private val labelX: TextView,
    private val labelY: TextView,
    private val labelZ: TextView,
    private val badgeIcon: ImageView,
    private val items: List<Bank>
) : View.OnClickListener {

    /**
     * Mode 0 variant: filterRef comes after cardC, so callers passing it in that place reset the
     * first method.
     */
    constructor(
        activity: AdminActivity,
        selectedPosition: kotlin.jvm.internal.Ref.IntRef,
        selectedFilter: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
        submitButton: Button,
        selectedRow: kotlin.jvm.internal.Ref.IntRef,
        methodPanel: LinearLayout,
        amountPanel: LinearLayout,
        detailPanel: LinearLayout,
        titleView: TextView,
        subtitleView: TextView,
        valueView: TextView,
        iconView: ImageView,
        cardA: LinearLayout,
        cardB: LinearLayout,
        cardC: LinearLayout,
        filterRef: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
        labelX: TextView,
        labelY: TextView,
        labelZ: TextView,
        badgeIcon: ImageView,
        items: List<Bank>
    ) : this(
        0, activity, selectedPosition, selectedFilter, submitButton, selectedRow,
        methodPanel, amountPanel, detailPanel, filterRef,
        titleView, subtitleView, valueView, iconView,
        cardA, cardB, cardC, labelX, labelY, labelZ,
        badgeIcon, items
    )

    /**
     * Mode 1 variant: filterRef comes right after detailPanel.
     */
    constructor(
        activity: AdminActivity,
        selectedPosition: kotlin.jvm.internal.Ref.IntRef,
        selectedFilter: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
        submitButton: Button,
        selectedRow: kotlin.jvm.internal.Ref.IntRef,
        methodPanel: LinearLayout,
        amountPanel: LinearLayout,
        detailPanel: LinearLayout,
        filterRef: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
        titleView: TextView,
        subtitleView: TextView,
        valueView: TextView,
        iconView: ImageView,
        cardA: LinearLayout,
        cardB: LinearLayout,
        cardC: LinearLayout,
        labelX: TextView,
        labelY: TextView,
        labelZ: TextView,
        badgeIcon: ImageView,
        items: List<Bank>
    ) : this(
        1, activity, selectedPosition, selectedFilter, submitButton, selectedRow,
        methodPanel, amountPanel, detailPanel, filterRef,
        titleView, subtitleView, valueView, iconView,
        cardA, cardB, cardC, labelX, labelY, labelZ,
        badgeIcon, items
    )

    override fun onClick(view: View) {
        activity.playSound(activity.mainButtonSoundPath)
        AdminActivity.DEFAULT_MODE
        // Writing element updates the shared box in place, so a position of 2 becomes 0 for every
        // listener holding selectedPosition.
        selectedPosition.element = 0
        selectedFilter.element = null
        // Both branches pass the same views and list. They differ only in which pair of Ref boxes,
        // the reset pair or the untouched pair, goes to the first method's arguments.
        if (mode == 0) {
            // Here the cleared selectedPosition and selectedFilter fill the first method's
            // arguments, while selectedRow and filterRef keep their values in the second method's
            // slots.
            updateSectionVisibility(
                activity, selectedPosition, selectedFilter,
                submitButton, selectedRow,
                methodPanel, amountPanel, detailPanel,
                titleView, subtitleView, valueView, iconView,
                cardA, cardB, cardC, filterRef,
                labelX, labelY, labelZ,
                badgeIcon, items
            )
        } else {
            // Los valores restablecidos van en la posición del segundo método
            updateSectionVisibility(
                activity, selectedRow, filterRef,
                submitButton, selectedPosition,
                methodPanel, amountPanel, detailPanel,
                titleView, subtitleView, valueView, iconView,
                cardA, cardB, cardC, selectedFilter,
                labelX, labelY, labelZ,
                badgeIcon, items
            )
        }
    }
}
