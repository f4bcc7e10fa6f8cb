/*
 * Fills a bottom sheet layout with the three given texts and shows it, closable by its button or
 * by the sheet's own dismissal; triggerView is accepted but not read.
 */
package com.draridor.bingowin.ui.stats

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.draridor.bingowin.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Explains a screen in a bottom sheet: a title, a one-line summary and the full message.
 */
fun Activity.showGamemodeInfoBottomSheet(
    triggerView: View,
    title: String,
    shortDescription: String,
    fullMessage: String
) {
    val sheet = BottomSheetDialog(this)
    // Inflated without a parent; the sheet supplies its container through setContentView.
    val view = layoutInflater.inflate(R.layout.bottom_sheet_gamemode_info, null)
    view.findViewById<TextView>(R.id.tvGamemodeInfoTitle).text = title
    view.findViewById<TextView>(R.id.tvGamemodeInfoShort).text = shortDescription
    view.findViewById<TextView>(R.id.tvGamemodeInfoMessage).text = fullMessage
    view.findViewById<View>(R.id.btnGamemodeInfoClose).setOnClickListener { sheet.dismiss() }
    sheet.setContentView(view)
    sheet.show()
}
