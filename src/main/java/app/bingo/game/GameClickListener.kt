/*
 * Handles button clicks on the bingo game screen, with an integer fixed at construction selecting
 * the behaviour. Each branch works directly on the state and views of the owning
 * BingoGameActivity: overlay and panel visibility, column mode, winner count and listener. Some
 * branches open dialogs and hand their close buttons to GameDialogClickListener. One branch builds
 * a winners message and copies it to the clipboard. Suspending activity calls run in the
 * activity's lifecycleScope, so they end when the activity is destroyed.
 */
package app.bingo.game

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import bingo.game.GameStateManager
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import java.util.Locale
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance is created per button, and action picks the branch in onClick. Values outside 0 to
 * 25 fall to the else branch, which sends the "stressed" reaction.
 */
class GameClickListener(val activity: BingoGameActivity, val action: Int) : View.OnClickListener {

    /**
     * Most branches play the main button sound first. The reaction branches and the column choice
     * (6) play no sound here.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.sendReaction("funny")
            1 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Card booking dialog: a full-width, untitled dialog with a transparent
                // background, so the layout's own shape shows. The close button gets action 3 of
                // GameDialogClickListener.
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_book_card)
                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                val btnCloseDialog = dialog.findViewById<ImageButton>(R.id.btnCloseDialog)
                val progressDialog = dialog.findViewById<ProgressBar>(R.id.pbDialogLoading)
                val rvDialogAvailableCards = dialog.findViewById<RecyclerView>(R.id.rvDialogAvailableCards)

                btnCloseDialog.setOnClickListener(
                    GameDialogClickListener(
                        activity,
                        dialog,
                        3
                    )
                )

                // The load starts on the IO dispatcher and receives this coroutine scope. Show is
                // called right after the launch, so the dialog is visible while loading runs.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    ModalityLoadTask(activity, rvDialogAvailableCards, progressDialog, dialog).load(this)
                }
                dialog.show()
            }
            2 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Toggles the column selector between GONE and VISIBLE. INVISIBLE also counts as
                // shown, so it becomes GONE.
                if (activity.columnSelectorContainer.visibility == View.GONE) {
                    activity.columnSelectorContainer.visibility = View.VISIBLE
                } else {
                    activity.columnSelectorContainer.visibility = View.GONE
                }
            }
            3 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.lifecycleScope.launch { activity.revealBoard() }
            }
            4 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.startActivity(Intent(activity, MyCardsActivity::class.java))
                activity.finish()
            }
            5 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.lifecycleScope.launch { activity.hideBoard() }
            }
            6 -> {
                // Maps the tapped button's id to a column mode from 1 to 4, with any other id
                // giving 0. The mode is set before updateCardGridColumns runs, and the selector
                // closes afterwards.
                activity.columnMode = when (view.id) {
                    R.id.btnColDefault -> 1
                    R.id.btnColTwo -> 2
                    R.id.btnColThree -> 3
                    R.id.btnColFour -> 4
                    else -> 0
                }
                activity.updateCardGridColumns()
                activity.columnSelectorContainer.visibility = View.GONE
            }
            7 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // The count is reset before updateWinnersBadge, so the badge is redrawn with zero.
                activity.winnersCount = 0
                activity.updateWinnersBadge()
                activity.lifecycleScope.launch { activity.showControls() }
            }
            8 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // The emptiness check looks at dailyWinners, but the list text is built from
                // chosenGameWinners.
                if (activity.dailyWinners.isEmpty()) {
                    activity.showColoredToast(R.color.status_error, "No hay ganadores para copiar.")
                } else {
                    // Winners with a positive round number, grouped by round
                    val fullHistory =
                        (activity.chosenGameWinners as Iterable<Map<String, Any?>>)
                            .filter { ((it["round"] as? Number)?.toInt() ?: it["round"].toString().toIntOrNull() ?: 0) > 0 }
                            .groupBy { (it["round"] as? Number)?.toInt() ?: it["round"].toString().toIntOrNull() ?: 0 }

                    // The TreeMap sorts rounds by ascending number, so the copied text lists round
                    // 1 before round 2 whatever order the winners arrived in.
                    val validRounds = TreeMap(fullHistory)

                    // Non-empty daily winners can still yield nothing here if no winner has a
                    // round above zero.
                    if (validRounds.isEmpty()) {
                        activity.showColoredToast(R.color.status_error, "No hay ganadores válidos.")
                    } else {
                        val sb = StringBuilder()
                        sb.append("🏆 *FELICIDADES A LOS  GANADORES* 🥳\n")
                        sb.append("\u27A1\uFE0F *FUERON CONTACTADOS PARA SOLICITAR SU PAGO MOVIL DURANTE EL JUEGO* 💰\n\n")

                        for ((roundKey, roundData) in validRounds) {
                            // Modality and round name come from the round's first winner, and the
                            // other winners' values are ignored. A missing or non-string modality
                            // gives "desconocido".
                            val rawModality = roundData.first()["modality_id"] as? String ?: "desconocido"
                            val lowerModality = rawModality.lowercase(Locale.ROOT)
                            // Underscores become spaces and the result is uppercased, e.g.
                            // "carton_lleno" becomes "CARTON LLENO".
                            val modalityName = lowerModality.replace("_", " ").uppercase(Locale.ROOT)

                            // The trophy goes to the "carton_lleno" modality or any name
                            // containing FULL, e.g. "full_house" gives "FULL HOUSE". Everything
                            // else gets the medal emoji.
                            val emoji = if (lowerModality == "carton_lleno" || "FULL" in modalityName) "🏆" else "\uD83C\uDF96\uFE0F"
                            // Card numbers are deduplicated, so two winners on the same card list
                            // it once.
                            val cardNums = roundData.mapNotNull { it["card_number"]?.toString() }.distinct()
                            // ["7", "12"] gives "CARTAS (N°7, N°12)", while a single "7" gives
                            // "CARTA (N°7)". No card numbers gives "CARTA (N°?)".
                            val pluralCard = if (cardNums.size > 1) "CARTAS (N°" to cardNums.joinToString(", N°")
                            else "CARTA (N°" to (cardNums.firstOrNull() ?: "?")

                            val cardInfo = "${pluralCard.first}${pluralCard.second})"
                            // Without a string round_name, the header falls back to "RONDA" plus
                            // the numeric key.
                            val rName = roundData.first()["round_name"] as? String ?: "RONDA $roundKey"
                            val headerLine = "$emoji *$rName* - $cardInfo - $modalityName"

                            sb.append("$headerLine\n")

                            for (w in roundData) {
                                // A missing or non-string phone becomes blank and prints the "not
                                // available" text after the @.
                                val rawPhone = w["user_phone"] as? String ?: ""
                                val fmtPhone = if (rawPhone.isBlank()) "Número no disponible" else {
                                    val clean = rawPhone.trim().removePrefix("+")
                                    // A leading plus is dropped first. A 12-digit number starting
                                    // with 58 is split as country, three digits and the rest, e.g.
                                    // "584121234567" becomes "+58 412-1234567". Any other number
                                    // just gets a plus back.
                                    if (clean.startsWith("58") && clean.length == 12)
                                        "+${clean.substring(0, 2)} ${clean.substring(2, 5)}-${clean.substring(5)}"
                                    else "+$clean"
                                }
                                sb.append("@$fmtPhone\n")
                            }
                            // A blank line separates rounds. The link is appended right after the
                            // last round's blank line.
                            sb.append("\n")
                        }

                        val appDownloadUrl = "https://game-site.example/ganadores"
                        sb.append(appDownloadUrl)

                        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The final trim removes only leading and trailing whitespace, since the
                        // text ends with the link.
                        clipboard.setPrimaryClip(ClipData.newPlainText("Lista de Ganadores", sb.toString().trim()))
                        activity.showColoredToast(R.color.status_success, "¡Lista copiada con enlace incluido!")
                    }
                }
            }
            9 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Closing the on-demand winners overlay also detaches its listener. Setting the
                // field to null lets the safe call make later closes a no-op.
                activity.overlayOnDemandWinners.visibility = View.GONE
                activity.winnersListener?.remove()
                activity.winnersListener = null
            }
            10 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.showSettingsDialog()
            }
            11 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Only GONE counts as closed here, so an INVISIBLE board is treated as open and
                // hidden.
                if (activity.overlayBingoBoard.visibility == View.GONE) {
                    // The called numbers are read once from the flow's current value when the
                    // board opens. Numbers called while it stays open are not pushed from here.
                    val calledNums = GameStateManager.gameStateFlow.value.calledNumbers
                    activity.mainBoardView.setCalledNumbers(calledNums)
                    activity.overlayBingoBoard.visibility = View.VISIBLE
                    // The toggle icon is amber while the board is open and rose while closed.
                    // Branch 12 restores the rose tint when it closes the board.
                    activity.btnToggleBoard.setColorFilter(ContextCompat.getColor(activity, R.color.amber_300))
                } else {
                    activity.overlayBingoBoard.visibility = View.GONE
                    activity.btnToggleBoard.setColorFilter(ContextCompat.getColor(activity, R.color.rose_500))
                }
            }
            12 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.overlayBingoBoard.visibility = View.GONE
                activity.btnToggleBoard.setColorFilter(ContextCompat.getColor(activity, R.color.rose_500))
            }
            13 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.overlayHistoricBoard.visibility = View.GONE
            }
            14 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Only closes the reactions panel and never opens it, unlike branch 17.
                if (activity.reactionsPanel.visibility == View.VISIBLE) {
                    activity.reactionsPanel.visibility = View.GONE
                }
            }
            15 -> activity.playSoundFile(activity.mainButtonSoundPath)
            16 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Points info dialog. The texts are filled only when both the coin icon and the
                // font load; otherwise the layout's default texts stay. The close button is wired
                // either way.
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_points_info)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

                val btnClose = dialog.findViewById<android.widget.Button>(R.id.btnClosePointsInfo)
                val txtAuto = dialog.findViewById<TextView>(R.id.txtInfoPointsAuto)
                val txtPrizes = dialog.findViewById<TextView>(R.id.txtInfoPrizesList)
                val txtStar = dialog.findViewById<TextView>(R.id.txtInfoStarBonus)

                val coinIcon = ContextCompat.getDrawable(activity, R.drawable.ic_coin)
                val titleFont = ResourcesCompat.getFont(activity, R.font.bungee_regular)

                if (coinIcon != null && titleFont != null) {
                    // The drawable is copied from its constant state and mutated. The rose tint
                    // and 16 dp bounds then stay on this copy instead of the shared coin drawable.
                    val smallCoin = coinIcon.constantState!!.newDrawable().mutate()
                    smallCoin.setTint(ContextCompat.getColor(activity, R.color.rose_500))
                    val size = activity.dpToPx(16)
                    smallCoin.setBounds(0, 0, size, size)

                    // Each reward amount is a span built from the same coin copy and font, placed
                    // inside plain text.
                    val autoStr = android.text.SpannableStringBuilder().apply {
                        append("Ganas ")
                        append(BingoGameActivity.buildRewardSpan("10", smallCoin, titleFont))
                        append(" puntos automáticamente por cada carta pagada.")
                    }
                    txtAuto.text = autoStr

                    val starStr = android.text.SpannableStringBuilder().apply {
                        append("Si ves aparecer una estrella dorada durante el juego, ¡tócala rápido! Ganas ")
                        append(BingoGameActivity.buildRewardSpan("1", smallCoin, titleFont))
                        append(" puntos al instante.")
                    }
                    txtStar.text = starStr

                    // These percentages are display text only and are not used in any calculation
                    // here.
                    val prizesStr = android.text.SpannableStringBuilder().apply {
                        append("Los premios sorpresa son aleatorios:\n")
                        append("• ")
                        append(BingoGameActivity.buildRewardSpan("5", smallCoin, titleFont))
                        append(" (Común - 60%)\n")
                        append("• ")
                        append(BingoGameActivity.buildRewardSpan("15", smallCoin, titleFont))
                        append(" (Poco Común - 27%)\n")
                        append("• ")
                        append(BingoGameActivity.buildRewardSpan("30", smallCoin, titleFont))
                        append(" (Raro - 12%)\n")
                        append("• ")
                        append(BingoGameActivity.buildRewardSpan("60", smallCoin, titleFont))
                        append(" (Legendario - 1%)")
                    }
                    txtPrizes.text = prizesStr
                }

                // The close button receives action 2 of GameDialogClickListener, while the booking
                // dialog's close uses 3.
                btnClose.setOnClickListener(GameDialogClickListener(activity, dialog, 2))
                dialog.show()
            }
            17 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                if (activity.reactionsPanel.visibility == View.VISIBLE) {
                    activity.reactionsPanel.visibility = View.GONE
                } else {
                    activity.reactionsPanel.visibility = View.VISIBLE
                }
            }
            18 -> activity.sendReaction("like")
            19 -> activity.sendReaction("heart")
            20 -> activity.sendReaction("sad")
            21 -> activity.sendReaction("angry")
            22 -> {
                // Exiting impersonation clears the stored impersonated phone with an asynchronous
                // apply before navigating.
                activity.playSoundFile(activity.mainButtonSoundPath)
                // Borrar el estado del impersonador
                activity.getSharedPreferences("MyCardViewerPrefs", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .remove("IMPERSONATED_USER_PHONE")
                    .apply()

                // VOLVER AL MAIN ACTIVITY
                val intent = Intent(activity, MainActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                // removes the activities above it, instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivity(intent)
                // Finishing here removes the game screen even when no MainActivity was below it.
                activity.finish()
            }
            23 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                activity.overlayHistoricBoard.visibility = View.GONE
            }
            24 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)

                val currentEmail = activity.loadedUser?.userEmail
                val currentPhone = activity.loadedUser?.userPhone

                // The history dialog opens if the loaded user has either an email or a phone. A
                // null loadedUser makes both null and shows the error toast.
                if (!currentEmail.isNullOrEmpty()) {
                    activity.showPointsHistoryDialog()
                } else if (!currentPhone.isNullOrEmpty()) {
                    activity.showPointsHistoryDialog()
                } else {
                    activity.showColoredToast(R.color.rose_500, "No se pudo identificar al usuario")
                }
            }
            25 -> activity.sendReaction("one_left")
            else -> activity.sendReaction("stressed")
        }
    }
}
