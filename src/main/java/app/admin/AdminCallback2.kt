/*
 * Handles the results that Firestore reads and writes, Cloud Function calls and list-row clicks
 * deliver to the admin screen, and turns each one into changes on the AdminActivity it holds. The
 * constructor's kind picks the branch of invoke, and each branch casts the untyped argument to the
 * one type its caller delivers: a QuerySnapshot, a DocumentSnapshot, an HttpsCallableResult, a
 * model object, a String or Void. Most branches write into the activity's views and fields,
 * dismiss the shared LoadingDialog and show a toast. Some branches build new AdminCallback2
 * instances with other kinds and hand them to adapters, so a later row click re-enters invoke on
 * another branch. The branches that read activity.period (4, 6 and 21) see whatever kind 16 last
 * stored there.
 */
package app.admin

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.DispatchRunnable
import com.bumptech.glide.Glide
import com.draridor.bingowin.R
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.ui.admin.AdminActivity
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements (Any?) -> Any? so that one instance can be passed wherever a one-argument callback is
 * expected. Every path that returns yields Unit, so callers get no data back. All effects happen
 * on the held activity.
 */
class AdminCallback2(val activity: AdminActivity, val kind: Int) : (Any?) -> Any? {

    // ── cargar categoría ──────────────────────────────────────────────────
    private fun populateCategoryForm(o: Any?): Any? {
        // The cast throws ClassCastException if a caller pairs kind 25 with anything other than a
        // category DocumentSnapshot.
        val doc = o as DocumentSnapshot
        // Dismissed before the exists check, so the spinner closes on both the found and the
        // not-found paths.
        LoadingDialog.dismiss()
        if (doc.exists()) {
            activity.etCategoryName.setText(doc.getString("name") ?: "")
            // The order is stored as a Long. A missing field shows "0" rather than leaving the
            // previous category's value in the box.
            activity.etCategoryOrder.setText(doc.getLong("order")?.toString() ?: "0")

            val colorInputs = activity.categoryColorInputs
            // A missing colour field is written as the literal text "transparent". The ?. call
            // skips any key that categoryColorInputs does not hold.
            colorInputs["color_gradient_up"]?.setText(doc.getString("color_gradient_up") ?: "transparent")
            colorInputs["color_gradient_down"]?.setText(doc.getString("color_gradient_down") ?: "transparent")
            colorInputs["border_color"]?.setText(doc.getString("border_color") ?: "transparent")

            // Marcamos las skins asignadas a la categoría
            val cardSkins = doc.get("card_skins") as? List<Any?> ?: emptyList()
            // The selection is recomputed for every item, so skins marked for a previously loaded
            // category are cleared. contains compares item.id against the raw Firestore list
            // elements, so the ids must match in type as well as in value.
            for (item in activity.skinSelectionItems) {
                item.selected = cardSkins.contains(item.id)
            }
            // A full refresh is used because any number of rows may have flipped their selected
            // state.
            activity.skinSelectionAdapter.notifyDataSetChanged()
            activity.showIconToast(R.color.status_success, "Categoría cargada")
        } else {
            // For a missing document only the skin selection is reset. The name, order and colour
            // inputs are left with whatever they already hold.
            for (item in activity.skinSelectionItems) {
                item.selected = false
            }
            // Same full refresh as the found path, so every row redraws as unselected.
            activity.skinSelectionAdapter.notifyDataSetChanged()
            activity.showIconToast(R.color.status_info, "Nueva categoría lista para crear")
        }
        return Unit
    }

    // ── cargar novedad para editar ────────────────────────────────────────
    // rellena el formulario y cambia el botón a "ACTUALIZAR NOVEDAD"
    private fun populateUpdateForm(o: Any?): Any? {
        // Reached through kind 26, which the news list adapter built in kind 0 calls with the
        // clicked AppUpdateNote.
        val noteToEdit = o as AppUpdateNote
        // editingUpdateId and editingImageUrl stay on the activity after this method returns.
        // Kinds 12 and 13 call resetUpdateForm once a save completes.
        activity.editingUpdateId = noteToEdit.id
        activity.editingImageUrl = noteToEdit.imageUrl
        activity.etUpdateTitle.setText(noteToEdit.title)
        activity.etUpdateVersion.setText(noteToEdit.version)
        activity.etUpdateDesc.setText(noteToEdit.description)
        // An empty URL means the note has no image. The preview is hidden instead of keeping the
        // image from an earlier edit.
        if (activity.editingImageUrl.isNotEmpty()) {
            activity.ivUpdateImagePreview.visibility = View.VISIBLE
            Glide.with(activity).load(activity.editingImageUrl).into(activity.ivUpdateImagePreview)
        } else {
            activity.ivUpdateImagePreview.visibility = View.GONE
        }
        // The button label switches to update wording. The scroll to the top brings the filled
        // form into view, since the click came from the list lower down.
        activity.btnSaveUpdate.text = "ACTUALIZAR NOVEDAD"
        activity.mainScrollView.smoothScrollTo(0, 0)
        return Unit
    }

    // ── borrar novedad (con confirmación) ─────────────────────────────────
    private fun confirmDeleteNote(o: Any?): Any? {
        // Nothing is deleted here. The note is wrapped in AdminTask(2, activity, note) and given
        // to showConfirmDialog, which holds the task until the user answers.
        val noteToDelete = o as AppUpdateNote
        val message = "¿Seguro que quieres borrar la nota: '${noteToDelete.title}'?"
        activity.showConfirmDialog(
            "ELIMINAR NOVEDAD",
            message,
            R.drawable.ic_trash,
            R.color.status_error,
            true,
            AdminTask(2, activity, noteToDelete)
        )
        return Unit
    }

    /**
     * Dispatches on kind. A kind paired with the wrong argument type fails at the branch's first
     * cast. Branches that don't return early fall through to the shared return Unit at the end.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // ── carga de noticias ─────────────────────────────────────────────
                val snaps = o as QuerySnapshot
                // Each document becomes an AppUpdateNote in snapshot order. Missing fields become
                // empty strings, so the model never holds null text.
                val list = snaps.documents.map { doc ->
                    AppUpdateNote(
                        doc.id,
                        doc.getString("title") ?: "",
                        doc.getString("version") ?: "",
                        doc.getString("description") ?: "",
                        doc.getString("imageUrl") ?: ""
                    )

                }

                // The adapter is created only on the first load, wired with kind 26 for editing
                // and kind 27 for deleting. Later loads reuse the same adapter and only swap its
                // items.
                if (activity.adapter == null) {
                    activity.adapter = ReservationAdapter(
                        list,
                        true,
                        AdminCallback2(activity, 26),
                        AdminCallback2(activity, 27)
                    )
                    activity.rvAdminUpdatesList.adapter = activity.adapter
                } else {
                    // Replacing items and then calling notifyDataSetChanged redraws every row. The
                    // safe calls skip the refresh if the adapter field reads null at that moment.
                    activity.adapter?.items = list
                    activity.adapter?.notifyDataSetChanged()
                }
            }

            1 -> {
                // ── Reanudar Motor ────────────────────────────────────────────────
                val result = o as HttpsCallableResult
                // The callable's returned data is not read. Arriving in this branch is shown as
                // success.
                activity.showIconToast(R.color.status_success, "Motor reanudado en el servidor.")
            }

            // A Void? argument comes from a Firestore write that yields no value. Only a short
            // toast is shown.
            2 -> {
                // ── Pausar Motor ──────────────────────────────────────────────────
                val result = o as Void?
                Toast.makeText(activity, "Motor pausado", Toast.LENGTH_SHORT).show()
            }

            3 -> {
                // ── Iniciar Motor ─────────────────────────────────────────────────
                val result = o as HttpsCallableResult
                activity.showIconToast(R.color.status_success, "Motor iniciado en el servidor.")
            }

            4 -> {
                // ── Cambio de modo de juego ───────────────────────────────────────
                val result = o as Void?
                LoadingDialog.dismiss()
                // period holds the active game id that kind 16 stored, for example "tarde", which
                // is shown as "TARDE".
                val gameModeName = activity.period.uppercase()
                activity.showIconToast(
                    R.color.status_warning,
                    "Juego activo cambiado a: $gameModeName"
                )
            }

            5 -> {
                // ── Plantillas del motor de campañas ──────────────────────────────
                val snapshot = o as QuerySnapshot
                // The spinner closes before the dialog is built, so it is gone even when the
                // template list is empty.
                LoadingDialog.dismiss()

                // The templates are collected into an ArrayList, and that same list goes to both
                // RequestsAdapter and SearchTextWatcher. A template without a name is labelled
                // "Sin nombre".
                val templates = snapshot.documents.mapTo(ArrayList()) { doc ->
                    NotificationTemplate(
                        id = doc.id,
                        name = doc.getString("name") ?: "Sin nombre",
                        title = doc.getString("title") ?: "",
                        message = doc.getString("message") ?: "",
                        actionLink = doc.getString("actionLink") ?: ""
                    )
                }

            // Inflate the Custom Layout
            val dialogView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_notification_templates, null)
            // The dialog is kept in activity.activeDialog so that kind 19 can close it after a
            // template is loaded. Each run replaces the previous reference.
            activity.activeDialog = Dialog(activity)
            activity.activeDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            activity.activeDialog?.setContentView(dialogView)
            // The transparent window background lets the inflated layout's own background show,
            // without the default dialog frame.
            activity.activeDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Configure Dialog Width
            val displayMetrics = activity.resources.displayMetrics
            // The width is 90% of the screen width in pixels, truncated. For example, 1080 px
            // gives 972 px, and the height wraps the content.
            val width = (displayMetrics.widthPixels * 0.90).toInt()
            activity.activeDialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Bind Views
            val btnClose = dialogView.findViewById<ImageButton>(R.id.btnCloseTemplates)
            val rvPending = dialogView.findViewById<RecyclerView>(R.id.rvTemplates)
            val tvNoPending = dialogView.findViewById<TextView>(R.id.tvNoTemplates)
            val etSearch = dialogView.findViewById<EditText>(R.id.etSearchTemplates)

            btnClose.setOnClickListener(AdminButtonListener(activity, 20))


            // Setup templates list
            if (templates.isEmpty()) {
                tvNoPending.visibility = View.VISIBLE
                rvPending.visibility = View.GONE
                etSearch.visibility = View.GONE
            } else {
                tvNoPending.visibility = View.GONE
                rvPending.visibility = View.VISIBLE
                etSearch.visibility = View.VISIBLE
                rvPending.layoutManager = LinearLayoutManager(activity)
                // Each row's load action re-enters invoke as kind 19, which fills the broadcast
                // form. Each row's delete action re-enters as kind 20, which asks for
                // confirmation.
                val pendingAdapter = RequestsAdapter(
                    templates,
                    AdminCallback2(activity, 19), // onLoadClick

                    AdminCallback2(activity, 20) // onDeleteClick
                )
                rvPending.adapter = pendingAdapter
                // The watcher receives the full template list, the adapter and both views, so that
                // filtering can show the empty label when nothing matches.
                etSearch.addTextChangedListener(
                    SearchTextWatcher(
                        templates,
                        pendingAdapter,
                        tvNoPending,
                        rvPending
                    )
                )

            }
            // Shown only after the views are bound and the list is set up.
            activity.activeDialog?.show()
        }
            // Expects a list of exactly three results in a fixed order: the config document, the
            // stats document and the reservations query. Each one is read by index.
            6 -> {
                // ── Reparto de premios por ronda ──────────────────────────────────
                 val dataList = o as List<*>
                // 1. SUCCESS -> Hide Spinner
                LoadingDialog.dismiss()

                // 2. Extract Data
                val configDoc = dataList[0] as DocumentSnapshot
                // house_percentage is a percentage, so 10.0 keeps 10% for the house. A missing
                // field means the house keeps nothing.
                val housePercentage = configDoc.getDouble("house_percentage") ?: 0.0

                val statsDoc = dataList[1] as DocumentSnapshot
                var totalCollected = statsDoc.getDouble("totalMoneyCollected") ?: 0.0
                // A negative total is clamped to zero, so the check below reports that no money
                // has been collected.
                if (totalCollected < 0.0) totalCollected = 0.0

                val reservationsSnapshot = dataList[2] as QuerySnapshot
                // With no reservation documents the branch returns early. No dialog is built and
                // the early return skips the shared return.
                if (reservationsSnapshot.isEmpty) {
                    activity.showIconToast(R.color.status_error, "No hay rondas configuradas.")
                    return Unit
                }

                var normalRoundsCount = 0
                var specialRoundsCount = 0

                for (doc in reservationsSnapshot.documents) {
                    val pName = (doc.getString("patternName") ?: "").lowercase()
                    val pId = (doc.getString("patternId") ?: "").lowercase()
                    // A round counts as full-card when its patternId is "carton_lleno" or its
                    // lowercased name contains "lleno" or "full". Every other round counts as
                    // normal.
                    if (pId == "carton_lleno" || pName.contains("lleno") || pName.contains("full")) {
                        specialRoundsCount++
                    } else {
                        normalRoundsCount++
                    }
                }

                // 3. Calculations
                val netRevenue = totalCollected * (1.0 - (housePercentage / 100.0))
                // A full-card round weighs two units. For example, 1000 collected with 20% house
                // gives a net of 800. Three normal rounds and one special round make 5 units, so
                // each normal prize is 160 and the special prize is 320, which adds back up to
                // 800.
                val totalUnits = normalRoundsCount + (specialRoundsCount * 2)

                // A net of zero or less also happens when house_percentage is 100 or more, and is
                // reported the same way as no money collected.
                if (netRevenue <= 0.0) {
                    activity.showIconToast(R.color.status_info, "No hay dinero recaudado aún.")
                } else if (totalUnits == 0) {
                    activity.showIconToast(R.color.status_error, "Error en configuración de rondas.")
                } else {
                    val prizeNormal = netRevenue / totalUnits
                    val prizeSpecial = prizeNormal * 2.0

                    // Amounts are formatted with Venezuelan Spanish separators and exactly two
                    // decimal digits, so 160.0 prints with its two trailing decimals.
                    val format = NumberFormat.getNumberInstance(Locale("es", "VE")).apply {
                        minimumFractionDigits = 2
                        maximumFractionDigits = 2
                    }

                    // Writes one line per normal round, all with the same amount. The string is
                    // reused both for display and for the copy button.
                    val sbNormal = StringBuilder()
                    for (i in 0 until normalRoundsCount) {
                        sbNormal.append("🎖- ${format.format(prizeNormal)} BS\n")
                    }
                    // Writes one line per full-card round at twice the normal prize.
                    val sbSpecial = StringBuilder()
                    for (i in 0 until specialRoundsCount) {
                        sbSpecial.append("🏆 - ${format.format(prizeSpecial)} BS\n")
                    }

                    // Counts rounds, not units, so the earlier example shows 4 rounds even though
                    // it used 5 units.
                    val totalRounds = normalRoundsCount + specialRoundsCount

                    // 4. Custom dialog with the prize list and a copy button
                    val customDialog = Dialog(activity)
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    customDialog.setCancelable(true)
                    // The content view must be set before the findViewById calls below, or they
                    // would find nothing.
                    customDialog.setContentView(R.layout.dialog_prize_split)



                    // Window parameters for responsive width
                    val dialogWindow = customDialog.window
                    dialogWindow?.setBackgroundDrawableResource(android.R.color.transparent)
                    // This MATCH_PARENT width is replaced by the setLayout call a few lines below,
                    // so the final width is 90% of the screen.
                    dialogWindow?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    val displayMetrics = activity.resources.displayMetrics
                    // Uses the same 90% rule as the templates dialog, applied to this dialog's
                    // window.
                    val width = (displayMetrics.widthPixels * 0.90).toInt()
                    dialogWindow?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)



                    // Bind Views
                    val tvTitle = customDialog.findViewById<TextView>(R.id.tvPrizeTitle)
                    val tvNormalHeader =
                        customDialog.findViewById<TextView>(R.id.tvPrizeNormalHeader)
                    val tvNormalList = customDialog.findViewById<TextView>(R.id.tvPrizeNormalList)
                    val tvSpecialHeader =
                        customDialog.findViewById<TextView>(R.id.tvPrizeSpecialHeader)
                    val tvSpecialList =
                        customDialog.findViewById<TextView>(R.id.tvPrizeSpecialList)
                    val btnOk = customDialog.findViewById<Button>(R.id.btnPrizeOk)
                    val btnCopy = customDialog.findViewById<Button>(R.id.btnPrizeCopy)

                    // Set Content
                    tvTitle.text =
                        "HOY JUGAREMOS ${totalRounds} RONDAS (${activity.period.uppercase()})"
                    // Headers show the raw counts, and the title above adds the total and the
                    // uppercased period.
                    tvNormalHeader.text = "${normalRoundsCount} RONDAS MÁS VOTADAS"
                    tvNormalList.text = sbNormal.toString()
                    tvSpecialHeader.text = "${specialRoundsCount} CARTAS LLENAS"
                    tvSpecialList.text = sbSpecial.toString()

                    // Handle empty categories (hide if zero)
                    if (normalRoundsCount == 0) {
                        // Sections with zero rounds are hidden. Their text was still set above,
                        // but it is empty.
                        tvNormalHeader.visibility = View.GONE; tvNormalList.visibility = View.GONE
                    }
                    if (specialRoundsCount == 0) {
                        tvSpecialHeader.visibility = View.GONE; tvSpecialList.visibility =
                        View.GONE
                    }

                    // Button Listeners
                    btnCopy.setOnClickListener(
                        CopyClickListener(
                            activity,
                            totalRounds,
                            normalRoundsCount,
                            sbNormal.toString(),
                            specialRoundsCount,
                            sbSpecial.toString()
                        )
                    )

                    // The copy listener above receives the same counts and list strings that the
                    // dialog shows, so copied text matches the screen. OK dismisses customDialog
                    // through DialogDismissListener.
                    btnOk.setOnClickListener(
                        DialogDismissListener(
                            activity,
                            customDialog,
                            14
                        )
                    )

                    // This dialog lives only in a local variable and not in activeDialog, so it
                    // closes through its own buttons or by being cancelled.
                    customDialog.show()
                }
            }

            7 -> {
                // ── Autenticación WebView Admin ───────────────────────────────────
                // se lanza al recibir el customToken de la Cloud Function
                val result = o as Map<String, Any>?
                val customToken = result?.get("token") as? String

                // A null map, a missing "token" entry or a value that is not a String all lead to
                // the error branch, which also closes the spinner.
                if (customToken != null) {
                    // 1. Construir la URL completa
                    val adminUrl = "https://panel.example/admin?customToken=$customToken"
                    // The log line records only that a token arrived, not its value.
                    Log.d("WebViewAuth", "Token obtenido, cargando URL de administración")

                    // 2. Mostrar la sección del WebView
                    activity.showSection(activity.webViewSection)

                    // 3. Inicializar la configuración del WebView
                     activity.webViewAdmin.settings.javaScriptEnabled = true
                    // The storage settings are applied before loadUrl, so the first page load
                    // already has them.
                    activity.webViewAdmin.settings.domStorageEnabled = true
                    activity.webViewAdmin.settings.databaseEnabled = true
                    activity.webViewAdmin.webViewClient = PageLoadWebClient()
                    activity.webViewAdmin.webChromeClient =
                        WebChromeClient()
                    // 4. Cargar la URL final
                    activity.webViewAdmin.loadUrl(adminUrl)
                } else {
                    // On failure the WebView section is never shown, and the user stays on the
                    // current section with a toast.
                    LoadingDialog.dismiss()
                    Log.e("WebViewAuth", "El token recibido de la Cloud Function es nulo o inválido.")
                    Toast.makeText(activity, "Error al obtener token de acceso.", Toast.LENGTH_SHORT).show()
                }
            }

            8 -> {
                // ── horarios de juegos ─────────────────────────────────────────
                val result = o as Void?
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success,"¡Horarios actualizados!")
            }

            9 -> {
                // ── carga inicial configuración ───────────────────────────────────
                val doc = o as DocumentSnapshot
                // A document without activePattern ends the branch with no selection change.
                val patternActive = doc.getString("activePattern") ?: return Unit
                // Seleccionar el ítem correcto en el spinner
                val index = activity.modalities2.indexOfFirst{it.id == patternActive }
                // indexOfFirst gives -1 when no entry of modalities2 has that id. In that case the
                // spinner keeps its current selection.
                if (index >= 0) activity.selectPatternProgrammatically(index, patternActive)
            }

            10 -> {
                // ── elección de icono del espacio libre ───────────────────────────
                val modeKey = o as String
                // The key is stored before the preview refresh so that applySkinToPreview reads
                // the new value. A key missing from iconResByKey shows the default_bingo drawable.
                activity.defaultBingoMode =
                    modeKey
                activity.ivSelectedFreeSpaceIcon.setImageResource(
                    activity.iconResByKey[modeKey] ?: R.drawable.default_bingo
                )
                // Actualizamos la previsualización de la tarjeta
                activity.applySkinToPreview()
            }

            11 -> {
                // ── carga configuración ruleta ────────────────────────────────────
                val doc = o as DocumentSnapshot
                // A missing document leaves the roulette inputs as they are. Absent fields default
                // to stock 0, 1 attempt and 50 points.
                if (doc.exists()) {
                    activity.etRouletteStock.setText(doc.getLong("cardStock")?.toString() ?: "0")
                    activity.etRouletteAttempts.setText(doc.getLong("maxAttempts")?.toString() ?: "1")
                    activity.etRoulettePoints.setText(doc.getLong("pointsAmount")?.toString() ?: "50")

                    val targetGame = doc.getString("targetGameId") ?: "tarde"
                    // Any target other than "noche", including the "tarde" default, checks the
                    // afternoon radio button.
                    if (targetGame.equals("noche")) {
                        activity.rgRouletteTargetShift.check(R.id.radioNightSession)
                    } else {
                        activity.rgRouletteTargetShift.check(R.id.radioAfternoonSession)
                    }
                }
            }

            12 -> {
                // ── Actualizar noticia ────────────────────────────────────────────
                val result = o as Void?
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success, "¡Novedad Actualizada!")
                // The form is reset first and the list is then reloaded, so the edited note shows
                // its saved values.
                activity.resetUpdateForm()
                activity.loadAppReleases()
            }

            13 -> {
                // ── Crear novedad ─────────────────────────────────────────────────
                val result = o as DocumentReference?
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success, "¡Novedad Publicada con Éxito!")
                activity.resetUpdateForm()
                // Same sequence as an update. The new document reference in the argument is not
                // used.
                activity.loadAppReleases()
            }

            14 -> {
                // ── carga configuración de rondas ─────────────────────────────────
                val doc = o as DocumentSnapshot
                // With no saved document the screen falls back to a single normal round row. The
                // spinner is closed in this branch as well.
                if (!doc.exists()) {
                    activity.etNumberOfRounds.setText("1")
                    activity.buildNormalRounds(1)
                    LoadingDialog.dismiss()

                } else {
                    // 1. ANALIZAR RONDAS NORMALES
                    val normalRounds = doc.get("normalRounds") as? List<Map<String, Any>>
                    // A missing, mistyped or empty normalRounds list is treated the same way,
                    // giving one neutral round.
                    if (normalRounds.isNullOrEmpty()) {
                        // Si está vacío, ponemos el falso 1 (Neutro)
                        activity.etNumberOfRounds.setText("1")
                        activity.buildNormalRounds(1)
                    } else {
                        // Si hay datos, creamos las filas de rondas
                        activity.etNumberOfRounds.setText(normalRounds.size.toString())
                        activity.buildNormalRounds(normalRounds.size)
                        // The DispatchRunnable is queued on the container's message queue. It runs
                        // after this callback returns, when the rows built on the line above are
                        // already in place.
                        activity.llRoundsContainer.post(DispatchRunnable(11, activity, normalRounds))

                    }
                    // 2. ANALIZAR RONDAS DE PUNTOS
                    val pointsConfig = doc.get("pointsConfig") as? Map<String, Any>

                    // The round is enabled only when enabled is the Boolean true. The string
                    // "true" or a missing key takes the disabled path.
                    if (pointsConfig != null && pointsConfig["enabled"] == true) {
                        activity.cbEnablePointsRound.isChecked = true

                        // Any numeric type is accepted for count. A missing or non-numeric value
                        // gives 0.
                        val count = (pointsConfig["count"] as? Number)?.toInt() ?: 0
                        activity.etPointsRoundCount.setText(count.toString())

                        // Reconstruimos los Spinners si hay configuración guardada
                        val savedRounds = pointsConfig["rounds"] as? List<Map<String, Any>>
                        // Rows are rebuilt only when count is positive and a rounds list exists.
                        // Otherwise the container keeps its current views.
                        if (count > 0 && savedRounds != null) {
                            activity.buildPointRounds(count, savedRounds)
                        }
                    } else {
                        // Disabling clears the count box and removes every dynamic points row.
                        activity.cbEnablePointsRound.isChecked = false
                        activity.etPointsRoundCount.setText("")
                        activity.llPointsDynamicContainer.removeAllViews()
                    }
                    // 3. ANALIZAR RONDA DE BONIFICACIÓN
                    val bonusConfig = doc.get("bonusConfig") as? Map<String, Any>
                    if (bonusConfig != null && bonusConfig["enabled"] == true) {
                        activity.cbEnableBonusRound.isChecked = true

                        val savedPatternId = bonusConfig["patternId"] as? String

                        // Seleccionar en el Spinner globalmente
                        val index =
                            activity.modalities2.indexOfFirst { it.id == savedPatternId }
                        // A missing or unknown patternId finds no match, so the bonus spinner
                        // keeps its current position.
                        if (index >= 0) {
                            activity.spBonusRoundModality.setSelection(index)
                        }

                    } else {
                        activity.cbEnableBonusRound.isChecked = false
                        // When the bonus round is disabled, the spinner is reset to its first
                        // entry.
                        activity.spBonusRoundModality.setSelection(0)
                    }
                    // The spinner closes only after all three sections have been applied.
                    LoadingDialog.dismiss()
                }
            }

            15 -> {
                val querySnapshot = o as QuerySnapshot
                // The duplicate search runs on Dispatchers.IO, off the main thread. invoke returns
                // at once without waiting for it.
                CoroutineScope(Dispatchers.IO).launch { DuplicateCardFinder(querySnapshot, activity).find() }
            }
            16 -> {
                // ── estado juego en vivo ──────────────────────────────────────────
                // fija period y configReference según el juego activo
                val document = o as DocumentSnapshot
                // If activeGameId is absent, the night game is assumed.
                val savedGame = document.getString("activeGameId") ?: "noche"

                activity.period = savedGame

                // "tarde" maps to the afternoon live-state path. Any other value maps to the
                // default live path.
                val configPath =
                    if (savedGame.equals("tarde")) "gameState/live_afternoon" else "gameState/live"
                // configReference must be set before observeConfig runs two lines below, since
                // that call follows the reference chosen here.
                activity.configReference = activity.firestore.document("artifacts/bingo-win-draridor/public/bingo/$configPath")

                if (savedGame.equals("tarde")) {
                    // The radio check mirrors the stored game. period was already updated above.
                    activity.rgGameSelector.check(R.id.rbPeriodoTarde)
                } else {
                    activity.rgGameSelector.check(R.id.rbPeriodoNoche)
                }

                activity.setupGameSelector()
                // Called last, after period, configReference and the selector are all updated.
                activity.observeConfig()
            }

            17 -> {
                // ── Configuración Ruleta ──────────────────────────────────────────
                val result = o as Void?
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success, "Configuración Ruleta Guardada")
            }



            18 -> {
                // ── carga configuración dinámica ──────────────────────────────────
                // rellena intentos máximos, total de números y turno objetivo
                val doc = o as DocumentSnapshot
                if (doc.exists()) {

                    // Absent fields default to 1 attempt and 200 numbers. Unlike the roulette
                    // branch, the default target here is "noche".
                    activity.etDinamicaMaxAttempts.setText(doc.getLong("maxAttempts")?.toString() ?: "1")
                    activity.etDinamicaTotalNumbers.setText(
                        doc.getLong("totalNumbers")?.toString() ?: "200"
                    )
                    val targetGame = doc.getString("targetGameId") ?: "noche"
                    // Only "tarde" selects the afternoon radio button. Every other value selects
                    // night.
                    if (targetGame.equals("tarde")) {
                        activity.rgDinamicaTargetShift.check(R.id.rbFirstTarde)
                    } else {
                        activity.rgDinamicaTargetShift.check(R.id.rbFirstNoche)
                    }


                }

            }

            19 -> {
                // ── cargar plantilla ──────────────────────────────────────────────
                // se lanza al pulsar "Cargar" en la lista de plantillas
                val template = o as NotificationTemplate

                // Paso A: Rellenar los campos del formulario con los datos de la plantilla
                activity.etBroadcastTitle.setText(template.title) // Título
                activity.etBroadcastMessage.setText(template.message) // Mensaje

                // Paso B: Buscar y seleccionar la acción en el Spinner automáticamente
                // Usamos el link guardado para saber qué posición tiene en el Spinner
                val index =
                    activity.menuItems.indexOfFirst { (_, link) -> link == template.actionLink }

                // menuItems entries are destructured as pairs, and the second element is the link.
                // A template link with no match falls back to position 0.
                if (index >= 0) {
                    activity.spinnerActionLink.setSelection(index)
                } else {
                    activity.spinnerActionLink.setSelection(0) // Si no encuentra el link, vuelve a la primera opción
                }

                // Paso C: Feedback visual y cerrar el dialog
                activity.showIconToast(R.color.status_success, "Plantilla cargada")
                // Closes the templates dialog that kind 5 stored. If no dialog is stored, the safe
                // call does nothing.
                activity.activeDialog?.dismiss()
            }

            20 -> {
                // ── borrar plantilla ──────────────────────────────────────────────
                // se lanza al pulsar "Borrar" en la lista de plantillas del motor de campañas
                val template = o as NotificationTemplate

                // Aviso de confirmación antes de borrar
                val message =
                    "¿Estás seguro de borrar la plantilla '${template.name}'?"
                // Deletion waits for confirmation. The template is wrapped in AdminTask(1,
                // activity, template) for the dialog to carry out.
                activity.showConfirmDialog(
                    "ELIMINAR PLANTILLA",
                    message,
                    R.drawable.ic_trash,
                    R.color.status_error,
                    true,
                    AdminTask(1, activity, template)

                )
            }

            21 -> {
                // ── listener estadísticas ────────────────────────────────────────
                val configSnapshot = o as DocumentSnapshot
                if (configSnapshot.exists()) {
                    // alphaScale takes the house percentage. When the config document is missing,
                    // the previous value is kept.
                    activity.alphaScale = configSnapshot.getDouble("house_percentage") ?: 0.0
                }
                // The stats document depends on period, so this branch reads the game that kind 16
                // selected.
                val targetDocName =
                    if (activity.period == "tarde") "stats_live_afternoon" else "stats_live"

                // Registers two snapshot listeners: one on the chosen stats document, and one on
                // every subcollection named reservations filtered to this period's pending
                // payments. Their registrations are stored in dataListener and
                // reservationsListener, replacing whatever those fields held.
                val statsReference = activity.firestore.collection("public_site_content")
                    .document(targetDocName)

                // A. Asignar a la variable dataListener
                activity.dataListener = statsReference.addSnapshotListener(AdminSnapshotListener(activity, 2))

                // B. Asignar a la variable reservationsListener
                activity.reservationsListener = activity.firestore.collectionGroup("reservations")
                    .whereEqualTo("gameId", activity.period)
                    .whereEqualTo("paymentStatus", "pending")
                    .addSnapshotListener(AdminSnapshotListener(activity, 3))
            }

            22 -> {
                // ── elección de icono del patrón de fondo ─────────────────────────
                val modeKey = o as String
                // Same flow as kind 10, but it writes the first background pattern icon field and
                // its preview.
                activity.backgroundPatternIcon = modeKey
                activity.ivSelectedPatternIcon.setImageResource(activity.iconResByKey[modeKey] ?: R.drawable.default_bingo)
                activity.applySkinToPreview()
            }

            23 -> {
                // ── elección del segundo icono del patrón de fondo ────────────────
                val modeKey = o as String
                // Same flow again, for the second pattern icon.
                activity.backgroundPatternIconTwo = modeKey
                activity.ivSelectedPatternIcon2.setImageResource(
                    activity.iconResByKey[modeKey] ?: R.drawable.default_bingo
                )
                activity.applySkinToPreview()
            }



            24 -> {
                // ── cargar skin ───────────────────────────────────────────────────
                // rellena el formulario con los datos del documento de la skin
                val doc = o as DocumentSnapshot
                // 1. Detenemos la Spinner
                LoadingDialog.dismiss()

                // A missing skin document only shows a toast, and the form keeps its current
                // contents.
                if (doc.exists()) {
                    // Datos principales
                    activity.etSkinName.setText(doc.getString("name") ?: "")
                    activity.etSkinCost.setText(
                        doc.getLong("point_cost")?.toString() ?: "0"
                    )
                    activity.cbHideInStore.isChecked =
                        doc.getBoolean("is_hidden_in_store") ?: false
                    // A missing free space icon name falls back to "default_bingo", which is also
                    // the key of the fallback drawable.
                    activity.defaultBingoMode = doc.getString("free_space_icon_name")
                        ?: "default_bingo"
                    // Cargamos la imagen basada en la última clave conocida
                    activity.ivSelectedFreeSpaceIcon.setImageResource(
                        activity.iconResByKey[activity.defaultBingoMode]
                            ?: R.drawable.default_bingo
                    )

                    activity.patternTypeIndex =
                        doc.getLong("background_pattern_type")?.toInt() ?: 0
                    // The selector shows the pattern type index as a plain number. A missing field
                    // gives 0.
                    activity.tvPatternTypeSelector.text = activity.patternTypeIndex.toString()
                    activity.backgroundPatternIcon = doc.getString("background_pattern_icon")
                        ?: "default_bingo"

                    // Cargamos la imagen del primer icono del patrón
                    activity.ivSelectedPatternIcon.setImageResource(
                        activity.iconResByKey[activity.backgroundPatternIcon]
                            ?: R.drawable.default_bingo
                    )

                    activity.backgroundPatternIconTwo = doc.getString("background_pattern_icon_2")
                        ?: ""
                    // An empty second icon shows the default drawable, while the field itself
                    // stays an empty string.
                    if (activity.backgroundPatternIconTwo.isNotEmpty()) {
                        // Cargamos la imagen del segundo icono del patrón
                        activity.ivSelectedPatternIcon2.setImageResource(
                            activity.iconResByKey[activity.backgroundPatternIconTwo]
                                ?: R.drawable.default_bingo
                        )
                    } else {
                        activity.ivSelectedPatternIcon2.setImageResource(R.drawable.default_bingo)
                    }

                    // Cargar Colores Dinámicamente
                    val skinData = doc.get("skin_data") as? Map<String, String>

                    // For each colour key, the matching input is filled when it exists, and
                    // updateCardBackground runs for every key. The skin map's missing keys become
                    // empty text.
                    if (skinData != null) {
                        for (key in activity.allColorKeys) {
                            val input =
                                activity.colorDraftMap[key]
                            if (input != null) {
                                input.setText(skinData[key] ?: "")
                            }
                            activity.updateCardBackground(key)
                        }
                        // Segundo tinte del icono del patrón
                        val input2 =
                            activity.colorDraftMap["pattern_icon_tint_2"]
                        // The second pattern tint is handled outside the key loop. Its input is
                        // set when present, and its background is refreshed either way.
                        input2?.setText(skinData["pattern_icon_tint_2"] ?: "")
                        activity.updateCardBackground("pattern_icon_tint_2")
                        // Alpha values are read from skin_data as strings. A missing value leaves
                        // the box empty.
                        activity.etFreeSpaceAlpha.setText(skinData["free_space_icon_alpha"] ?: "")
                        activity.etPatternAlpha.setText(skinData["pattern_icon_alpha"] ?: "")
                        activity.etPatternAlpha2.setText(skinData["pattern_icon_alpha_2"] ?: "")

                    }

                    Toast.makeText(activity, "Skin cargada", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "No encontrada", Toast.LENGTH_SHORT).show()
                }
            }



            // Kinds 25, 26 and 27 return straight from their helper methods, which also yield
            // Unit.
            25 -> {
                // ── populate category form ─────────────────────────────────────
                return populateCategoryForm(o)
            }

            26 -> {
                // ── cargar novedad ────────────────────────────────────────────────
                // se lanza al hacer clic en el botón "Editar" de una novedad en la lista
                return populateUpdateForm(o)
            }

            27 -> {
                // ── borrar novedad ────────────────────────────────────────────────
                // se lanza al hacer clic en el botón "Borrar" de una novedad en la lista
                return confirmDeleteNote(o)

            }

            28 -> {
                // ─ borrar categoría ──────────────────────────────────────────────────────
                val result = o as Void?
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success, "Categoría eliminada")
                // The category form is reset before runAdminTask runs.
                activity.resetCategoryForm()
                activity.runAdminTask()

            }

            else -> {
                // ── eliminación completada ────────────────────────────────────────
                val result = o as Void?
                // Si llegamos aquí es porque la operación en Firestore tuvo éxito
                LoadingDialog.dismiss()
                // Reached by every kind not listed above, including any number past 28 or below 0,
                // and each such call expects a Void? result.
                activity.showIconToast(R.color.status_success, "Eliminado correctamente")
                activity.loadProcessedPayments(false) // Refrescar lista propia (si aplica)
            }
        }
        // The shared exit for every branch that did not return early.
        return Unit
    }
}
