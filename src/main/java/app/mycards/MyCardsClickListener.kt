/*
 * Routes every click on the cards screen through one listener whose integer action picks the
 * behavior. The behaviors are info and history dialogs, a gift claim through a callable cloud
 * function, navigation to other screens, the column picker and the referral fetch. Each branch
 * reads or changes state held by the activity, such as its sound player, points manager, column
 * mode and launchers. The history branch gives a paging scroll listener and the first page load
 * the same flags, snapshot holder and adapter, so both see one state.
 */
package app.mycards

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import dinamica.LoadMoreScrollListener
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance is bound to one action code for its whole lifetime. Codes 0 to 10 each have their
 * own branch, and any other value runs the referral fetch.
 */
class MyCardsClickListener(
    private val activity: MyCardsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.playSound(activity.clickSoundPath)
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_general_info)
                dialog.window?.setBackgroundDrawableResource(17170445)
                dialog.window?.setLayout(-1, -2)
                val button = dialog.findViewById<Button>(R.id.button_dialog_close)
                val textDialogTitle = dialog.findViewById<TextView>(R.id.text_dialog_title)
                val textRewardList = dialog.findViewById<TextView>(R.id.text_reward_list)
                val textRewardExtra = dialog.findViewById<TextView>(R.id.text_reward_extra)
                val iconSubtitle = ContextCompat.getDrawable(activity, R.drawable.ic_star_bullet)

                val font = ResourcesCompat.getFont(activity, R.font.inter_bold)
                // If the icon or the font fails to load, the three text views keep whatever their
                // layout sets, and the dialog still shows with a working close button.
                if (iconSubtitle != null && font != null) {
                    // The !! throws if the drawable has no constant state. The copy is mutated so
                    // that tinting it does not change other drawables loaded from the same
                    // resource.
                    val state = iconSubtitle.constantState!!
                    val iconBullet = state.newDrawable().mutate()
                    iconBullet.setTint(ContextCompat.getColor(activity, R.color.dialog_title_collecting))

                    // The value 16 is converted into pixels through the display metrics. This one
                    // icon then serves every label in the dialog, all with the same bounds.
                    val size = TypedValue.applyDimension(1, 16f, activity.resources.displayMetrics).toInt()
                    iconBullet.setBounds(0, 0, size, size)

                    val spannableString = SpannableStringBuilder()
                    spannableString.append("Ganas ")
                    spannableString.append(activity.buildIconLabel("10", iconBullet, font))
                    spannableString.append(" puntos automáticamente por cada carta activada.")
                    textDialogTitle.text = spannableString

                    val bonusSpan = SpannableStringBuilder()
                    bonusSpan.append("Si ves aparecer una estrella dorada durante el juego, ¡tócala rápido! Ganas ")
                    bonusSpan.append(activity.buildIconLabel("1", iconBullet, font))
                    bonusSpan.append(" puntos al instante.")
                    textRewardExtra.text = bonusSpan

                    // The listed odds add up to 100 percent: 60 + 27 + 12 + 1.
                    val prizesBuilder = SpannableStringBuilder()
                    prizesBuilder.append("Los premios sorpresa son aleatorios:\n")
                    prizesBuilder.append("• ")
                    prizesBuilder.append(activity.buildIconLabel("5", iconBullet, font))
                    prizesBuilder.append(" (Común - 60%)\n")
                    prizesBuilder.append("• ")
                    prizesBuilder.append(activity.buildIconLabel("15", iconBullet, font))
                    prizesBuilder.append(" (Poco Común - 27%)\n")
                    prizesBuilder.append("• ")
                    prizesBuilder.append(activity.buildIconLabel("30", iconBullet, font))
                    prizesBuilder.append(" (Raro - 12%)\n")
                    prizesBuilder.append("• ")
                    prizesBuilder.append(activity.buildIconLabel("60", iconBullet, font))
                    prizesBuilder.append(" (Legendario - 1%)")
                    textRewardList.text = prizesBuilder
                }
                button.setOnClickListener(DialogClickListener(activity, dialog, 4))
                dialog.show()
            }

            10 -> {
                activity.playSound("sounds/ui/touch_star.mp3")
                // A running gift animation is stopped first; the ?. call skips this when
                // giftAnimator is null.
                activity.giftAnimator?.cancel()
                activity.pointsManager.show(activity.loyaltyRules)
                val floatingActionButton = activity.btnFloatingGift
                // The button is disabled before the call goes out, so further taps do not start
                // another claim while this one is pending. This branch does not enable it again.
                floatingActionButton.isEnabled = false
                
                // Success goes to CardActionHandler through SuccessDispatcher, and failure goes
                // to MyCardsFailureListener.
                val task = activity.functions.getHttpsCallable("claimAdminGift").call()
                val successListener = CardActionHandler(activity, 3)
                task
                    .addOnSuccessListener(SuccessDispatcher(successListener, 0))
                    .addOnFailureListener(MyCardsFailureListener(activity, 0))
            }

            1 -> {
                activity.playSound(activity.clickSoundPath)
                val userEmail = activity.userEmail
                // This check uses the activity's own email, but the query below uses the signed-in
                // Firebase account, so both must be present for the history to load.
                if (userEmail.isNullOrEmpty()) {
                    activity.showToast(R.color.dialog_title_collecting, "No se pudo identificar al usuario.")
                    return
                }
                val layoutInflater = LayoutInflater.from(activity)
                val dialogView = layoutInflater.inflate(R.layout.dialog_history, null)
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogView)
                dialog.window?.setBackgroundDrawableResource(17170445)
                dialog.window?.setLayout(
                    (activity.resources.displayMetrics.widthPixels * 0.9).toInt(),
                    -2
                )

                val recyclerViewHistory = dialogView.findViewById<RecyclerView>(R.id.recycler_view_history)
                val progressBarHistory = dialogView.findViewById<View>(R.id.progress_bar_history)
                val textViewEmpty = dialogView.findViewById<TextView>(R.id.text_view_empty_history)
                val closeHistoryBtn = dialogView.findViewById<Button>(R.id.button_close_history)
                dialogView.findViewById<TextView>(R.id.text_dialog_title_history).text = "Mi Historial de Puntos"

                val linearLayoutManager = LinearLayoutManager(activity)
                recyclerViewHistory.setLayoutManager(linearLayoutManager)

                closeHistoryBtn.setOnClickListener(DialogClickListener(activity, dialog, 3))

                // The dialog starts in its loading state: spinner visible, list and empty message
                // hidden.
                progressBarHistory.visibility = View.VISIBLE
                recyclerViewHistory.visibility = View.GONE
                textViewEmpty.visibility = View.GONE

                val firebaseAuth = FirebaseAuth.getInstance()
                val firebaseUser = firebaseAuth.currentUser
                val firebaseUserEmail: String? = firebaseUser?.email
                val firebaseUserPhone: String? = firebaseUser?.phoneNumber
                // Si no hay correo, se usa el teléfono
                val finalUserEmail = if (firebaseUserEmail.isNullOrEmpty()) firebaseUserPhone else firebaseUserEmail

                // For example, an account with an empty email and a phone number queries by phone.
                // With neither, the else branch shows a toast and dismisses a dialog that was
                // never shown.
                if (finalUserEmail != null) {
                    val firebaseFirestore = FirebaseFirestore.getInstance()
                    // The two flags, the snapshot holder and the adapter are handed to both the
                    // scroll listener and the first page load, so a change made through one is
                    // seen by the other.
                    val booleanRef = BooleanRef()
                    val booleanRef2 = BooleanRef()
                    val objectRef = ObjectRef<DocumentSnapshot?>()
                    val recyclerAdapter = RecyclerAdapter(1, arrayListOf<Any>())
                    recyclerViewHistory.adapter = recyclerAdapter
                    recyclerViewHistory.visibility = View.VISIBLE

                    val scrollListener = LoadMoreScrollListener(
                        linearLayoutManager, booleanRef, booleanRef2, progressBarHistory,
                        firebaseFirestore, finalUserEmail as String, objectRef, recyclerAdapter,
                        textViewEmpty, recyclerViewHistory, 3
                    )
                    recyclerViewHistory.addOnScrollListener(scrollListener)

                    // Starts loading the first page at once; the scroll listener added above holds
                    // the same objects for later loads.
                    MyCardsActivity.loadHistoryPage(
                        booleanRef, booleanRef2, progressBarHistory, firebaseFirestore,
                        finalUserEmail, objectRef, recyclerAdapter, textViewEmpty, recyclerViewHistory
                    )
                    // The dialog appears only after the first load has been started, showing the
                    // spinner until results arrive.
                    dialog.show()
                } else {
                    Toast.makeText(activity, "Error: Usuario no identificado", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            }

            9 -> {
                activity.playSound(activity.clickSoundPath)
                activity.loadPaymentInfo()
            }

            8 -> {
                activity.playSound(activity.clickSoundPath)
                // Clears the stored impersonated phone, then opens MainActivity with fixed flags
                // and finishes this screen so it does not stay on the back stack.
                val sharedPreferences: SharedPreferences = activity.getSharedPreferences("MyCardViewerPrefs", 0)
                sharedPreferences.edit().remove("IMPERSONATED_USER_PHONE").apply()
                val intent = Intent(activity, MainActivity::class.java)
                intent.setFlags(603979776)
                activity.startActivity(intent)
                activity.finish()
            }

            7 -> {
                activity.playSound(activity.clickSoundPath)
                val intent2 = Intent(activity, WhatsappGroupActivity::class.java)
                activity.startActivity(intent2)
            }

            // Opens the activity's result launcher with an image MIME filter. Like branch 5, it
            // plays no click sound.
            6 -> activity.resultLauncher.launch("image/*")

            5 -> {
                // The column count comes from which view was clicked: the three column ids map to
                // 1, 2 and 3, and any other view sets 0. The selector is hidden after the grid
                // updates.
                val selectedColumns = when (view.getId()) {
                    R.id.tv_column_1 -> 1
                    R.id.tv_column_2 -> 2
                    R.id.tv_column_3 -> 3
                    else -> 0
                }
                activity.columnMode = selectedColumns
                activity.updateGridColumns()
                activity.columnSelector.setVisibility(View.GONE)
            }

            4 -> {
                activity.playSound(activity.clickSoundPath)
                activity.openProfileEditor()
            }

            3 -> {
                activity.playSound(activity.clickSoundPath)
                val currentVisibility = activity.columnSelector.getVisibility()
                // Toggles between two raw visibility values: a current 8 becomes 0, and any other
                // value becomes 8.
                val newVisibility = if (currentVisibility == 8) 0 else 8
                activity.columnSelector.setVisibility(newVisibility)
            }

            2 -> {
                activity.playSound(activity.clickSoundPath)
                val intent3 = Intent(activity, StoreActivity::class.java)
                activity.startActivity(intent3)
            }

            else -> {
                activity.playSound(activity.clickSoundPath)
                activity.pointsManager.show(activity.loyaltyRules)
                // The fetch runs on the IO dispatcher inside the activity's lifecycle scope, so it
                // is cancelled along with that scope. The points manager has already been shown on
                // the main thread.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    activity.fetchReferralCode()
                }
            }
        }
    }
}
