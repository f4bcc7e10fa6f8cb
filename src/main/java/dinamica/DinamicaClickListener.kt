/*
 * Handles every button on the secret-number screen, with kind choosing the action when the
 * listener is built. Kinds 0 to 6 open a purchase confirmation, the info dialog, the card
 * reservation screen or the user's cards, close the screen, open the rules dialog, or open a
 * bottom sheet of claimed winners. Any other kind opens the paginated points history. The dialogs
 * build styled text with spans and place the points icon inline after tinting it gold and sizing
 * it in dp. Both list dialogs show a progress view first and fill themselves when their Firestore
 * reads finish, so their views are set up before each query starts.
 */
package dinamica

import android.app.Dialog
import android.content.Intent
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import app.admin.ResultsAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Click listeners de los botones de la UI. */
class DinamicaClickListener(val activity: DinamicaSecretaActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The confirmation receives a DinamicaFactory of kind 0 as its action. Invoking it
            // launches the activity's PurchaseExtraAttemptAction in the activity's lifecycleScope,
            // so the coroutine is cancelled if the screen is destroyed.
            0 -> activity.showCustomConfirmation("CONFIRMAR Compra", "¿Quieres gastar 3 puntos de tu balance para obtener un intento adicional?", R.drawable.ic_points, true, DinamicaFactory(activity, 0))
            1 -> {
                val dialog = Dialog(activity)
                // This call must come before setContentView, because Android throws if a window
                // feature is requested after content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_app_info)
                // The default dialog window background is replaced by a transparent one, so only
                // what the layout draws is visible.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // This is set after setContentView: the window takes the full screen width and its
                // height fits the content.
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                val btnOk = dialog.findViewById<Button>(R.id.btnOk)
                val txtOurGains = dialog.findViewById<TextView>(R.id.txtOurGains)
                val txtSurprisePrizes = dialog.findViewById<TextView>(R.id.txtSurprisePrizes)

                // Cargamos el icono de puntos y la fuente de los textos
                val pointsDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_points)
                val customFont = ResourcesCompat.getFont(activity, R.font.bangers_regular)

                // If either resource can't be loaded, both texts keep what the layout defines and
                // no spans are built.
                if (pointsDrawable != null && customFont != null) {
                    // Copying through constantState and calling mutate gives a drawable whose tint
                    // does not spread to other uses of ic_points that share its state. This one
                    // instance then backs all five spans below.
                    val smallPoints = pointsDrawable.constantState!!.newDrawable().mutate()
                    smallPoints.setTint(ContextCompat.getColor(activity, R.color.tw_accent_gold)) // Punto dorado
                    // Converts 16 dp to pixels for the current density, for example 48 px at a
                    // density of 3.0; toInt drops any fraction.
                    val areaSize = TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16f, activity.resources.displayMetrics).toInt()
                    // Inline images need explicit bounds; they are set once here and shared by
                    // every span built from smallPoints.
                    smallPoints.setBounds(0, 0, areaSize, areaSize)

                    val ssGains = android.text.SpannableStringBuilder()
                    ssGains.append("Ganas ")
                    ssGains.append(DinamicaSecretaActivity.createPointsSpan("10", smallPoints, customFont))
                    ssGains.append(" puntos automáticamente por cada carta pagada.")
                    txtOurGains.text = ssGains
                    
                    val ssPrizes = android.text.SpannableStringBuilder()
                    ssPrizes.append("Los premios sorpresa son aleatorios:\n")
                    ssPrizes.append("• ")
                    ssPrizes.append(DinamicaSecretaActivity.createPointsSpan("5", smallPoints, customFont))
                    // The four listed shares add up to 100: 60 + 27 + 12 + 1.
                    ssPrizes.append(" (Común - 60%)\n")
                    ssPrizes.append("• ")
                    ssPrizes.append(DinamicaSecretaActivity.createPointsSpan("15", smallPoints, customFont))
                    ssPrizes.append(" (Poco Común - 27%)\n")
                    ssPrizes.append("• ")
                    ssPrizes.append(DinamicaSecretaActivity.createPointsSpan("30", smallPoints, customFont))
                    ssPrizes.append(" (Raro - 12%)\n")
                    ssPrizes.append("• ")
                    ssPrizes.append(DinamicaSecretaActivity.createPointsSpan("60", smallPoints, customFont))
                    ssPrizes.append(" (Legendario - 1%)")
                    
                    txtSurprisePrizes.text = ssPrizes
                }

                btnOk.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
            2 -> {
                val intent = Intent(activity, ReserveCardsActivity::class.java)
                // The reservation screen receives this screen's targetGameId under the GAME_ID
                // key.
                intent.putExtra("GAME_ID", activity.targetGameId)
                activity.startActivity(intent)
            }
            3 -> {
                val intent = android.content.Intent(activity, MyCardsActivity::class.java)
                activity.startActivity(intent)
            }
            4 -> activity.finish()
            5 -> {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_dinamica_rules)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                val btnClose = dialog.findViewById<Button>(R.id.btnCloseRules)
                val txtMainRules = dialog.findViewById<TextView>(R.id.txtMainRules)
                val txtRulesFooter = dialog.findViewById<TextView>(R.id.txtRulesFooter)

                ResourcesCompat.getFont(activity, R.font.bangers_regular)

                txtMainRules.text = android.text.SpannableStringBuilder().apply {
                    append("• Tienes intentos gratuitos limitados cada día para adivinar el número secreto.\n\n")
                    append("• Si aciertas el número, ganas ")
                    DinamicaSecretaActivity.appendColorSpan(activity, this, R.color.tw_btn_blue)
                    append("una Carta Gratis para el bingo.\n\n")
                    append("• Los números rojos ")
                    DinamicaSecretaActivity.appendColorSpan(activity, this, R.color.tw_red_1)
                    append("ya fueron jugados por ti.\n")
                    append("• Los números dorados ")
                    DinamicaSecretaActivity.appendColorSpan(activity, this, R.color.tw_accent_gold)
                    append("ya ganaron y no se pueden elegir.")
                }

                txtRulesFooter.text = android.text.SpannableStringBuilder().apply {
                    append("• ¿Agotaste tus intentos? Puedes canjear tus Puntos ")
                    
                    // Calling mutate keeps the gold tint and the 14 dp bounds from affecting other
                    // uses of the same drawable. If the icon can't be loaded, the footer reads
                    // straight through without it.
                    val pointsIconPop = ContextCompat.getDrawable(activity, R.drawable.ic_points)?.mutate()
                    if (pointsIconPop != null) {
                        val size = TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 14f, activity.resources.displayMetrics).toInt()
                        pointsIconPop.setBounds(0, 0, size, size)
                        pointsIconPop.setTint(ContextCompat.getColor(activity, R.color.tw_accent_gold))
                        
                        append(" ")
                        // The icon replaces the space just appended: if the length is 52 after
                        // that append, the span covers [51, 52). SPAN_EXCLUSIVE_EXCLUSIVE keeps
                        // the span from growing over the text appended after it.
                        setSpan(CenteredImageSpan(pointsIconPop, 0), length - 1, length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        append(" ")
                    }
                    append("por intentos adicionales y seguir jugando.")
                }

                btnClose.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
            6 -> {
                val bottomSheet = com.google.android.material.bottomsheet.BottomSheetDialog(activity)
                val sheetView = activity.layoutInflater.inflate(R.layout.dialog_list_ , null)
                bottomSheet.setContentView(sheetView)

                val rv = sheetView.findViewById<RecyclerView>(R.id.rvDialogList)
                val progress = sheetView.findViewById<ProgressBar>(R.id.progressList)
                val txtEmpty = sheetView.findViewById<TextView>(R.id.txtEmptyList)

                // The adapter starts with an empty list, so the sheet opens with no rows while the
                // query runs.
                val adapter = ResultsAdapter(1)
                adapter.items = emptyList()
                rv.adapter = adapter

                // Only the progress bar is visible until the query answers. Each callback then
                // switches to either the list or the empty text.
                progress.visibility = android.view.View.VISIBLE
                txtEmpty.visibility = android.view.View.GONE
                rv.visibility = android.view.View.GONE

                // The query reads claimed winning numbers, newest claim first. Because it orders
                // by claimedAt, Firestore leaves out any document that has no claimedAt field.
                activity.firestore.collection("dinamica_winning_numbers")
                    .whereEqualTo("status", "claimed")
                    .orderBy("claimedAt", Query.Direction.DESCENDING)
                    .get()
                    .addOnSuccessListener { documents: QuerySnapshot ->
                        progress.visibility = android.view.View.GONE
                        // With no claimed numbers, the empty message shows and the list stays
                        // hidden.
                        if (documents.isEmpty) {
                            txtEmpty.visibility = android.view.View.VISIBLE
                        } else {
                            // The adapter binds DinamicaWinner rows: the number, the winner, the
                            // day it was claimed and the phone.
                            adapter.items = documents.documents.map { doc ->
                                val date = doc.getTimestamp("claimedAt")?.toDate()
                                // The date is formatted as day/month/year in the device locale. A
                                // document without a claimedAt timestamp shows the fallback text
                                // instead.
                                val dateText = if (date != null) SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date) else "Fecha desconocida"
                                // The document id is the winning number. A missing name gets a
                                // placeholder and a missing phone becomes an empty string.
                                DinamicaWinner(doc.id, doc.getString("claimedByName") ?: "Ganador", "Reclamado el " + dateText, doc.getString("claimedByPhone") ?: "")
                            }
                            // The whole list was swapped, so the adapter is told that every row
                            // changed.
                            adapter.notifyDataSetChanged()
                            rv.visibility = android.view.View.VISIBLE
                        }
                    }
                    .addOnFailureListener {
                        // A failed read looks the same to the user as an empty result.
                        progress.visibility = android.view.View.GONE
                        txtEmpty.visibility = android.view.View.VISIBLE
                    }

                // The sheet is shown before the query finishes, and the callbacks update its views
                // in place.
                bottomSheet.show()
            }
            else -> {
                // With no signed-in user, this click does nothing.
                val currentUser = activity.auth.currentUser ?: return
                val userEmail = currentUser.email
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_points_history, null)
                val pDialog = Dialog(activity)
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                pDialog.setContentView(view)
                pDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // The dialog takes 90% of the screen width, for example 972 px on a screen 1080 px
                // wide.
                val layoutW = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
                pDialog.window?.setLayout(layoutW, ViewGroup.LayoutParams.WRAP_CONTENT)

                val rvHistory = view.findViewById<RecyclerView>(R.id.rvHistoryDialog)
                val progressHistory = view.findViewById<View>(R.id.progressHistory)
                val txtEmpty = view.findViewById<TextView>(R.id.txtEmptyHistory)
                val btnClose = view.findViewById<Button>(R.id.btnCloseHistory)
                
                val txtCenteredTitle = view.findViewById<TextView>(R.id.txtCenteredTitle)
                txtCenteredTitle.text = "Mi Historial de Puntos"

                // The layout manager is kept in a local because the scroll listener below receives
                // this same instance.
                val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                rvHistory.layoutManager = layoutManager

                btnClose.setOnClickListener { pDialog.dismiss() }

                // Starting state: the progress view is visible, and the list and empty text stay
                // hidden until the loading code changes them.
                progressHistory.visibility = View.VISIBLE
                rvHistory.visibility = View.GONE
                txtEmpty.visibility = View.GONE

                // El correo identifica al usuario; si falta o está vacío se usa el teléfono
                val historyUser = FirebaseAuth.getInstance().currentUser
                val userId: String? = historyUser?.email?.takeIf { it.isNotEmpty() } ?: historyUser?.phoneNumber
                if (userId == null) {
                    Toast.makeText(activity, "Error: Usuario no identificado", Toast.LENGTH_SHORT).show()
                    // The dialog is dismissed without ever being shown, so the user sees only the
                    // toast.
                    pDialog.dismiss()
                } else {
                    // These Ref boxes are shared state between the scroll listener and
                    // loadPointsHistory. Both receive the same objects, so a change one makes to
                    // the last document read or to the loading and last-page flags is seen by the
                    // other. They start as null, false and false.
                    val lastDocument = Ref.ObjectRef<DocumentSnapshot?>()
                    val isLoading = Ref.BooleanRef()
                    val isLastPage = Ref.BooleanRef()
                    val pointsAdapter = RecyclerAdapter(1, ArrayList())
                    rvHistory.adapter = pointsAdapter
                    rvHistory.visibility = View.VISIBLE
                    val firestore = FirebaseFirestore.getInstance()
                    // The scroll listener is attached before the first load. It receives the same
                    // adapter, views and state boxes as that load.
                    rvHistory.addOnScrollListener(
                        LoadMoreScrollListener(
                            layoutManager,
                            isLoading,
                            isLastPage,
                            progressHistory,
                            firestore,
                            userId,
                            lastDocument,
                            pointsAdapter,
                            txtEmpty,
                            rvHistory,
                            0
                        )
                    )
                    // Loading starts with the shared boxes still at their initial values. The
                    // scroll listener later works with whatever this call leaves in them.
                    DinamicaSecretaActivity.loadPointsHistory(isLoading, isLastPage, progressHistory, firestore, userId, lastDocument, pointsAdapter, txtEmpty, rvHistory)
                    // The dialog opens while this load may still be running.
                    pDialog.show()
                }
            }
        }
    }
}
