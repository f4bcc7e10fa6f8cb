/*
 * Handles every tap on the roulette screen. The mode number given at construction decides what a
 * tap does: leave for another screen, start a spin, or open a dialog or bottom sheet with rules,
 * odds, the user's points history or recent winners. Spinning reads and changes fields on the
 * activity (isSpinning, usedAttempts, maxAttempts) and then runs the activity's suspend spin in
 * its lifecycle scope. The history dialog sets up paging state and attaches a
 * LoadMoreScrollListener in mode 1, so scroll loads and the first load use the same
 * RouletteActivity loader. Modes 7 and above only finish the activity.
 */
package dinamica

import android.app.Dialog
import android.content.Intent
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.AdminCallback
import app.admin.DismissDialogListener2
import app.admin.ResultsAdapter
import app.admin.RecyclerAdapter
import callbacks.GuideSuccessListener
import com.draridor.bingowin.R
import com.google.firebase.auth.FirebaseAuth
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class RouletteClickListener(
    val activity: RouletteActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                // Finishing after startActivity takes the roulette screen off the back stack, so
                // Back does not return to it.
                activity.startActivity(Intent(activity, MyCardsActivity::class.java))
                activity.finish()
                return
            }
            1 -> {
                val intent = Intent(activity, ReserveCardsActivity::class.java)
                // The reserve screen gets the activity's timeSlot as GAME_ID, which the config
                // listener sets from targetGameId.
                intent.putExtra("GAME_ID", activity.timeSlot)
                activity.startActivity(intent)
                activity.finish()
                return
            }
            2 -> {
                // A spin starts only when none is running and attempts remain. For example,
                // maxAttempts 1 and usedAttempts 0 allows one spin.
                if(!activity.isSpinning && activity.usedAttempts < activity.maxAttempts) {
                    // The flag is set and the button disabled before the coroutine starts, so a
                    // second quick tap fails the check above.
                    activity.isSpinning = true
                    activity.btnSpin.isEnabled = false
                    activity.btnSpin.text = "GIRANDO..."
                    activity.btnGoToReserve.visibility = View.GONE
                    // Launched in lifecycleScope, so the spin coroutine is cancelled when the
                    // activity is destroyed.
                    activity.lifecycleScope.launch {
                        activity.spinWheel()
                    }
                    return
                }

                // A tap during a spin that still has attempts left does nothing. A tap with no
                // attempts left, for example usedAttempts 1 of maxAttempts 1, shows this toast.
                if(activity.usedAttempts >= activity.maxAttempts) {
                    Toast.makeText(activity, "No tienes m\u00e1s intentos.", Toast.LENGTH_SHORT).show()
                    return
                }

                return
            }
            3 -> {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_roulette_rules)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height that fits
                // the content.
                dialog.window?.setLayout( -1,  -2)
                val closeButton = dialog.findViewById<Button>(R.id.btnCloseRouletteRules)
                val prizesText = dialog.findViewById<TextView>(R.id.txtRoulettePrizes)
                val rulesText = dialog.findViewById<TextView>(R.id.txtRouletteRules)
                val prizes = SpannableStringBuilder()
                // The font may be null, and it is passed on as is to every bullet line.
                val typeface = ResourcesCompat.getFont(activity, R.font.bangers_regular)
                RouletteActivity.Companion.appendBulletLine(prizes, activity, typeface, R.drawable.promo_icon_dinamica, R.color.promo_dinamica, "Caja Fuerte (Carta):", " \u00a1Ganas una carta gratis para el juego de la tarde!")
                RouletteActivity.Companion.appendBulletLine(prizes, activity, typeface, R.drawable.ic_points, R.color.status_warning, "Puntos:", " Ganas puntos de lealtad inmediatos.")
                RouletteActivity.Companion.appendBulletLine(prizes, activity, typeface, R.drawable.ic_roulette_nothing, R.color.status_error, "X (Nada):", " Mejor suerte para la pr\u00f3xima.")
                prizesText.setText(prizes)
                val rules = SpannableStringBuilder()
                rules.append("\u2022 Tienes 1 intento gratuito cada d\u00eda.\n")
                rules.append("\u2022 El contador se reinicia autom\u00e1ticamente.")
                rulesText.setText(rules)
                closeButton.setOnClickListener(DismissDialogListener2(dialog, 10))
                dialog.show()
                return
            }
            4 -> {
                val currentUser = activity.auth.currentUser
                if(currentUser != null) {
                    currentUser.email
                    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_roulette_history, null)
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(dialogView)
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    // The dialog is 90% of the screen width, for example 972 px on a 1080 px
                    // screen. Its height wraps the content.
                    dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.9).toInt(), -2)
                    val recyclerView = dialogView.findViewById<RecyclerView>(R.id.rvRouletteHistory)
                    val progressView = dialogView.findViewById<View>(R.id.progressRouletteHistory)
                    val emptyText = dialogView.findViewById<TextView>(R.id.txtRouletteEmptyHistory)
                    val closeButton = dialogView.findViewById<Button>(R.id.btnCloseRouletteHistory)
                    dialogView.findViewById<TextView>(R.id.txtRouletteHistoryTitle).setText("Mi Historial de Puntos")
                    val layoutManager = LinearLayoutManager(activity)
                    recyclerView.setLayoutManager(layoutManager)
                    closeButton.setOnClickListener(DismissDialogListener2(dialog, 6))
                    // The progress view shows until the loader changes the view states; the list
                    // and the empty text start hidden.
                    progressView.visibility = View.VISIBLE
                    recyclerView.setVisibility(View.GONE)
                    emptyText.visibility = View.GONE
                    val user = FirebaseAuth.getInstance().currentUser
                    // The e-mail is the preferred history key; the phone number is the fallback.
                    var userKey = if(user != null) user.getEmail() else null
                    val phone = if(user != null) user.getPhoneNumber() else null
                    // Users signed in by phone have no e-mail, so the phone number identifies them
                    if(userKey.isNullOrEmpty()) {
                        userKey = phone
                    }

                    // Only a null key closes the dialog. At this point it has been built but not
                    // yet shown.
                    if(userKey == null) {
                        Toast.makeText(activity, "Error: Usuario no identificado", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        return
                    }

                    // New holders on each opening, so paging starts over each time: the page
                    // cursor is null and both flags are false.
                    val page = Ref.ObjectRef<DocumentSnapshot?>()
                    val loading = Ref.BooleanRef()
                    val exhausted = Ref.BooleanRef()
                    val adapter = RecyclerAdapter(1, java.util.ArrayList())
                    recyclerView.adapter = adapter
                    recyclerView.setVisibility(View.VISIBLE)
                    val firestore = FirebaseFirestore.getInstance()
                    // The listener is added before the first load so that later pages use the same
                    // shared holders. The progress view is passed as the loader's view.
                    recyclerView.addOnScrollListener(LoadMoreScrollListener(layoutManager, loading, exhausted, progressView, firestore, userKey, page, adapter, emptyText, recyclerView, 1))
                    // Loads the first page right away. Later pages load only when the user scrolls
                    // to the end.
                    RouletteActivity.Companion.loadPointsHistory(loading, exhausted, progressView, firestore, userKey, page, adapter, emptyText, recyclerView)
                    dialog.show()
                    return
                }

                return
            }
            5 -> {
                val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_roulette_winners, null)
                val sheet = BottomSheetDialog(activity)
                sheet.setContentView(sheetView)
                val recyclerView = sheetView.findViewById<RecyclerView>(R.id.rvRouletteWinners)
                val progressView = sheetView.findViewById<ProgressBar>(R.id.progressRouletteWinners)
                val emptyText = sheetView.findViewById<TextView>(R.id.txtRouletteEmptyWinners)
                val adapter = ResultsAdapter(2)
                // The adapter starts with an empty list so the list has something to bind before
                // the query returns.
                adapter.items = emptyList()
                recyclerView.adapter = adapter
                progressView.visibility = View.VISIBLE
                emptyText.visibility = View.GONE
                // Fetches at most the 50 most recent winners, newest wonAt first, in a single get
                // with no paging.
                val task = activity.firestore.collection("roulette_winners").orderBy("wonAt", Query.Direction.DESCENDING).limit(50L).get()
                val callback = AdminCallback(progressView, emptyText, adapter, recyclerView, 4)
                task.addOnSuccessListener(GuideSuccessListener(callback, 9))
                // On failure the spinner hides and the empty text shows, so the sheet does not
                // keep loading with no result.
                task.addOnFailureListener {
                    progressView.visibility = View.GONE
                    emptyText.visibility = View.VISIBLE
                }
                // The sheet opens at once; results fill in when the query task completes.
                sheet.show()
                return
            }
            6 -> {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_roulette_info)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout( -1,  -2)
                val closeButton = dialog.findViewById<Button>(R.id.btnCloseRouletteInfo)
                val infoText = dialog.findViewById<TextView>(R.id.txtRouletteInfo)
                // The extra info view stays hidden, so this dialog shows only the single text set
                // below.
                dialog.findViewById<View>(R.id.txtRouletteInfoExtra).visibility = View.GONE
                val pointDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_points)
                val typeface = ResourcesCompat.getFont(activity, R.font.bangers_regular)
                if(pointDrawable != null) {
                    // mutate() on a new drawable from the constant state gives a copy of its own,
                    // so the tint does not change other uses of ic_points. The !! throws if the
                    // drawable has no constant state.
                    val icon = pointDrawable.getConstantState()!!.newDrawable().mutate()
                    icon.setTint(ContextCompat.getColor(activity, R.color.status_warning))
                    // Unit 1 is dp, so this is 16 dp in pixels, for example 48 px at density 3.
                    // Bounds must be set for the icon to draw inside text.
                    val iconSize = TypedValue.applyDimension(1, 16f, activity.resources.displayMetrics).toInt()
                    icon.setBounds(0, 0, iconSize, iconSize)
                    val earnText = SpannableStringBuilder()
                    earnText.append("Ganas ")
                    // The same icon object is reused for every label in both texts.
                    earnText.append(RouletteActivity.Companion.buildIconLabel("10", icon, typeface))
                    earnText.append(" puntos autom\u00e1ticamente por cada carta pagada.")
                    infoText.setText(earnText)
                    val oddsText = SpannableStringBuilder()
                    oddsText.append("Los premios sorpresa son aleatorios:\n")
                    oddsText.append("\u2022 ")
                    oddsText.append(RouletteActivity.Companion.buildIconLabel("5", icon, typeface))
                    oddsText.append(" (Com\u00fan - 60%)\n")
                    oddsText.append("\u2022 ")
                    oddsText.append(RouletteActivity.Companion.buildIconLabel("15", icon, typeface))
                    oddsText.append(" (Poco Com\u00fan - 27%)\n")
                    oddsText.append("\u2022 ")
                    oddsText.append(RouletteActivity.Companion.buildIconLabel("30", icon, typeface))
                    oddsText.append(" (Raro - 12%)\n")
                    oddsText.append("\u2022 ")
                    oddsText.append(RouletteActivity.Companion.buildIconLabel("60", icon, typeface))
                    oddsText.append(" (Legendario - 1%)")
                    // The earn line is followed by a blank line and then the odds list. If
                    // ic_points cannot be loaded, the text view keeps its layout text.
                    infoText.setText(earnText.append("\n\n").append(oddsText))
                }

                closeButton.setOnClickListener(DismissDialogListener2(dialog, 7))
                dialog.show()
                return
            }
            7 -> {
                activity.finish()
                return
            }
            else -> {
                // Mode 7 and every unknown mode simply close the screen.
                activity.finish()
                return
            }
        }
    }
}
