/*
 * Dispatches clicks on the store screen's controls by kind. Kind 0 closes the activity, 1 and 2
 * open information dialogs, 3 and 4 switch the category filter, and any other value opens a
 * paginated points history. The points-info dialog builds its text by placing labels from
 * StoreActivity.buildSpannedLabel, each with a number and a tinted coin icon, between plain
 * Spanish strings. The history dialog hands the same mutable references (last document, loading
 * flag, end-of-list flag) to both the scroll listener and the first loadLoyaltyHistory call, so
 * the two share the paging state.
 */
package app.store.data

import android.app.Dialog
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.store.StoreActivity
import dinamica.LoadMoreScrollListener
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.jvm.internal.Ref

class StoreClickListener(val activity: StoreActivity, val kind: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.kind) {
            0-> {
                val activity = this.activity
                activity.finish() //Cerrar
            }
            1-> {
                val activity = this.activity
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Cancelable, so back or an outside tap also closes this dialog; dialog 2 does not
                // set this and keeps the Dialog default.
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_store_info)
                // The transparent window background lets the layout draw its own shape, and
                // setLayout stretches the dialog to full width with content height.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

                // Listener del botón X
                val btnClose = dialog.findViewById<Button>(R.id.btnCloseInfo)
                btnClose.setOnClickListener { dialog.dismiss() }

                dialog.show()
            }
            2-> {
                val activity = this.activity

                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_points_info)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

                val btnGotIt = dialog.findViewById<Button>(R.id.btnGotItInfo)
                val tvBonus = dialog.findViewById<TextView>(R.id.tvInfoCardBonus)
                val tvUnknown = dialog.findViewById<TextView>(R.id.tvInfoUnknownCards)
                val tvStar = dialog.findViewById<TextView>(R.id.tvInfoFallingStar)

                // --- 1. Preparar el ícono de puntos ---
                val pointsDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_babycoin_store_list)
                val typeface = ResourcesCompat.getFont(activity, R.font.bungee_regular)

                // If either the icon or the font fails to load, the three text views keep their
                // layout text and the dialog is still shown.
                if (pointsDrawable != null && typeface != null) {

                    // Prepara el Drawable (mutable, del tamaño correcto, con tinte dorado)
                    val activityPointsDrawable = pointsDrawable.constantState!!.newDrawable().mutate()
                    activityPointsDrawable.setTint(ContextCompat.getColor(activity, R.color.text_gold))

                    // Converts 16dp to pixels with the screen density. For example, density 2.0
                    // gives 32 px, and toInt truncates any fraction.
                    val sizeInPixels = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f, // 16dp
                        activity.resources.displayMetrics
                    ).toInt()
                    // The drawable has no size until bounds are set. The same instance, sized once
                    // here, is passed to every label below.
                    activityPointsDrawable.setBounds(0, 0, sizeInPixels, sizeInPixels) // Define el tamaño

                    // --- 2. Texto para Bonus por Carta ---

                    // Texto simple
                    val textPart1 = "Ganas "

                    val placeHolder = " puntos automáticamente por cada carta activada."

                    var compiledSpan = StoreActivity.buildSpannedLabel(suffix = "10", activityPointsDrawable, typeface)

                    // Builds "Ganas " + label for 10 + the rest of the sentence, so the number and
                    // icon sit inside the running text.
                    var newObj = SpannableStringBuilder()
                    newObj.append(textPart1)
                    newObj.append(compiledSpan)
                    newObj.append(placeHolder)


                    tvBonus.text = newObj

                    // --- 3. Texto para Estrella Dorada ---

                    // Texto simple
                    val textPart2 = "Si ves aparecer una estrella dorada durante el juego, ¡tócala rápido! Ganas "

                    val textPart3 = " puntos al instante."

                    compiledSpan = StoreActivity.buildSpannedLabel(suffix = "2", activityPointsDrawable, typeface)

                    newObj = SpannableStringBuilder()
                    newObj.append(textPart2)
                    newObj.append(compiledSpan)
                    newObj.append(textPart3)

                    tvStar.text = newObj
                    // --- 4. Texto para Cartas Desconocidas (con íconos) ---

                    // Texto para "Probabilidades" (lista)
                    val textPart4 = "Los premios sorpresa son aleatorios:\n" +
                            "• "

                    // Partes del texto "Sorpresa"
                    val textPart5 = " (Común - 60%)\n" +
                            "• "

                    val textPart6 = " (Poco Común - 27%)\n" +
                            "• "

                    val textPart7 = " (Raro - 12%)\n" +
                            "• "

                    val textPart8 = " (Legendario - 1%)"

                    // Each bullet part ends with "• " so that the next label starts the next line.
                    // The labels 5, 15, 30 and 60 go in order before the Común, Poco Común, Raro
                    // and Legendario texts.
                    compiledSpan = StoreActivity.buildSpannedLabel(suffix = "5", activityPointsDrawable, typeface)

                    newObj = SpannableStringBuilder()
                    newObj.append(textPart4)
                    newObj.append(compiledSpan)
                    newObj.append(textPart5)

                    compiledSpan = StoreActivity.buildSpannedLabel(suffix = "15", activityPointsDrawable, typeface)
                    newObj.append(compiledSpan)
                    newObj.append(textPart6)

                    compiledSpan = StoreActivity.buildSpannedLabel(suffix = "30", activityPointsDrawable, typeface)
                    newObj.append(compiledSpan)
                    newObj.append(textPart7)

                    compiledSpan = StoreActivity.buildSpannedLabel(suffix = "60", activityPointsDrawable, typeface)
                    newObj.append(compiledSpan)
                    newObj.append(textPart8)

                    tvUnknown.text = newObj
                }


                btnGotIt.setOnClickListener { dialog.dismiss() }

                dialog.show()
            }
            3-> {
                // filterMode is assigned before the two update calls, so both run after the mode
                // has changed.
                activity.filterMode = StoreFilter.ALL
                activity.updateCategoryList()

                activity.updateFilterButtons()
            }
            4-> {
                activity.filterMode = StoreFilter.MY_STYLES
                activity.updateCategoryList()

                activity.updateFilterButtons()
            }
            else //PUNTOS
            -> {
                val activity = this.activity
                // With no signed-in user the click does nothing and no dialog is built.
                val user = activity.auth.currentUser ?: return
                user.email

                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.dialog_points_history, null)

                val dialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(view)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)

                    val displayMetrics = activity.resources.displayMetrics

                    // The dialog is 90% of the screen width: on a 1080 px wide screen it is 972
                    // px, with the fraction truncated.
                    val percentWidth = 0.90

                    val width = (displayMetrics.widthPixels * percentWidth).toInt()

                    window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
                }

                val rvHistory = view.findViewById<RecyclerView>(R.id.rvPointsHistory)
                val loadingView = view.findViewById<View>(R.id.lpiPointsHistoryLoading)
                val emptyView = view.findViewById<TextView>(R.id.tvEmptyPointsHistory)
                val btnClose = view.findViewById<Button>(R.id.btnClosePointsHistory)
                val tvHistoryTitle = view.findViewById<TextView>(R.id.tvHistoryTitle)

                tvHistoryTitle.text = "Mi Historial de Puntos"

                val layoutManager = LinearLayoutManager(activity)
                rvHistory.layoutManager = layoutManager

                btnClose.setOnClickListener { dialog.dismiss() }

                // The dialog starts in the loading state, with the progress view shown and the
                // list and empty message hidden, until the loader changes them.
                loadingView.visibility = View.VISIBLE
                rvHistory.visibility = View.GONE
                emptyView.visibility = View.GONE

                // El historial se busca por correo o, si no hay correo, por teléfono
                val currentUser = FirebaseAuth.getInstance().currentUser
                // Email is preferred; a null or empty email falls back to the phone number. If
                // both are missing, the toast is shown and the dialog is never displayed.
                var userKey = currentUser?.email
                val phoneNumber = currentUser?.phoneNumber
                if (userKey.isNullOrEmpty()) {
                    userKey = phoneNumber
                }

                if (userKey == null) {
                    Toast.makeText(activity, "Error: Usuario no identificado", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                } else {
                    // --- LÓGICA DE PAGINACIÓN ---
                    // Estado compartido entre el listener de scroll y la carga de páginas
                    val lastDocument = Ref.ObjectRef<DocumentSnapshot?>()
                    val isLoading = Ref.BooleanRef()
                    val isEndOfList = Ref.BooleanRef()
                    val adapter = RecyclerAdapter(1, ArrayList<Any>())

                    // The adapter starts with an empty list and is attached before any page loads,
                    // so results can be added to it as they arrive.
                    rvHistory.adapter = adapter
                    rvHistory.visibility = View.VISIBLE
                    val firestore = FirebaseFirestore.getInstance()

                    rvHistory.addOnScrollListener(
                        LoadMoreScrollListener(layoutManager, isLoading, isEndOfList, loadingView, firestore, userKey, lastDocument, adapter, emptyView, rvHistory, 4)
                    )

                    // The first page is requested directly, with the same references the scroll
                    // listener holds.
                    StoreActivity.loadLoyaltyHistory(isLoading, isEndOfList, loadingView, firestore, userKey, lastDocument, adapter, emptyView, rvHistory)

                    // The dialog is shown after the first request has been started.
                    dialog.show()
                }
            }
        }
    }
}
