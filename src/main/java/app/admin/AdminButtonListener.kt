/*
 * Routes each click on the admin panel to one action. The action is chosen by the actionId fixed
 * when the listener is built, so one class serves many buttons, and the clicked view is used only
 * to anchor the pattern-type popup. Most branches first play the main button sound through the
 * host AdminActivity. They then read that activity's input fields and either update its views,
 * open a dialog whose buttons get further listeners, or write to Firestore or call a Cloud
 * Function with success and failure handlers attached. Several branches show LoadingDialog before
 * asynchronous work and hand that work off, and case 17 dismisses the dialog itself whenever its
 * validation fails. All state lives in the activity; the listener holds only the activity and the
 * action id.
 */
package app.admin

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Tasks
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.store.StoreActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Listener for various admin actions
class AdminButtonListener(private val activity: AdminActivity, private val actionId: Int) : View.OnClickListener {
    /**
     * The view is read only by case 18, which needs the clicked button as the anchor for its
     * popup.
     */
    override fun onClick(v: View?) {
        // Any actionId without its own branch, including 25, reaches else and opens the card
        // manager section.
        when (actionId) {
            // Cambio de frecuencia del juego
            2 -> {
                // The sound plays before the web check, so a blocked click still gives audible
                // feedback.
                activity.playSound(activity.mainButtonSoundPath)
                val periodo = activity.frequencyEditText
                // A "web" activeSource refuses the frequency, control and reset actions from
                // this panel.
                if (activity.activeSourceFlag == "web") {
                    activity.showActionBlocked("cambiar la frecuencia")
                } else {
                    // toLongOrNull gives null for empty, non-numeric or overflowing text, so "",
                    // "abc" and "0" are all rejected by the next check, while "30" is written as
                    // 30L.
                    val freq = periodo.text.toString().toLongOrNull()
                    if (freq != null && freq > 0) {
                        // update changes only the frequency field of the config document and
                        // leaves its other fields as they are.
                        activity.configReference.update("frequency", freq).addOnSuccessListener(AdminResultHandler(activity, 6))
                    } else {
                        Toast.makeText(activity, "Ingresa un número válido", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            3 -> {
                // Opens the system content picker limited to image types; the chosen item goes to
                // the callback that registered pickerLauncher in the activity. Unlike the other
                // actions, this one plays no sound.
                activity.pickerLauncher.launch("image/*")
            }
            0 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The callable payload carries the current period as gameId, so the start or
                // resume applies to the game of that period.
                val data = hashMapOf("gameId" to activity.period)
                if (activity.activeSourceFlag == "web") {
                    activity.showActionBlocked("controlar el juego")
                } else {
                    val btn = activity.toggleButton
                    // The button is disabled before any asynchronous call so a second tap cannot
                    // send another start or pause while the first is pending; the text set below
                    // shows which request is in flight.
                    btn.isEnabled = false
                    // There are three states. On the server and paused, the engine resumes
                    // through the callable. On the server and running, it pauses by writing
                    // isPaused directly. Anything else starts the engine.
                    if (activity.activeSourceFlag == "server") {
                        if (activity.isPausedFlag) {
                            btn.text = "REANUDANDO..."
                            activity.functions.getHttpsCallable("resumeBingoEngine").call(data)
                                .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 1), 2))
                                .addOnFailureListener(AdminFailureListener(activity, 2))
                        } else {
                            btn.text = "PAUSANDO..."
                            // Pausing writes isPaused straight to the config document instead of
                            // going through a callable, so it needs no gameId payload.
                            activity.configReference.update("isPaused", true)
                                .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 2), 2))
                                .addOnFailureListener(AdminFailureListener(activity, 3))
                        }
                    } else {
                        // Reached for any activeSourceFlag other than "server" and "web".
                        btn.text = "INICIANDO..."
                        activity.functions.getHttpsCallable("startBingoEngine").call(data)
                            .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 3), 2))
                            .addOnFailureListener(AdminFailureListener(activity, 4))
                    }
                }
            }
            1 -> {
                activity.playSound(activity.mainButtonSoundPath)
                if (activity.activeSourceFlag == "web") {
                    activity.showActionBlocked("reiniciar el juego")
                } else {
                    // The view is inflated without a parent because setContentView attaches it to
                    // the dialog afterwards.
                    val resetView = LayoutInflater.from(activity).inflate(R.layout.dialog_reset_game, null)
                    val resetDialog = Dialog(activity)
                    resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    resetDialog.setContentView(resetView)
                    // The transparent window background lets the inflated layout draw its own
                    // shape and corners.
                    resetDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    // The dialog is not cancelable, so Back and outside touches cannot close it;
                    // only the cancel and confirm buttons can.
                    resetDialog.setCancelable(false)

                    val cbReset1 = resetView.findViewById<CheckBox>(R.id.cbResetGameState)
                    val cbReset2 = resetView.findViewById<CheckBox>(R.id.cbResetWinners)
                    val cbReset3 = resetView.findViewById<CheckBox>(R.id.cbResetRounds)
                    val cbReset4 = resetView.findViewById<CheckBox>(R.id.cbResetAutoBingo)
                    val cbReset5 = resetView.findViewById<CheckBox>(R.id.cbResetClaims)
                    val cbReset6 = resetView.findViewById<CheckBox>(R.id.cbResetPavosa)
                    val cbReset7 = resetView.findViewById<CheckBox>(R.id.cbResetReactions)
                    val cbReset8 = resetView.findViewById<CheckBox>(R.id.cbResetSnapshots)
                    val cbReset9 = resetView.findViewById<CheckBox>(R.id.cbResetRewardClaims)
                    val btnCancel = resetView.findViewById<Button>(R.id.btnResetCancel)
                    val btnConfirm = resetView.findViewById<Button>(R.id.btnResetConfirm)
                    btnCancel.setOnClickListener(DialogDismissListener(activity, resetDialog, 18))
                    // All nine checkboxes are handed to the confirm listener along with the
                    // dialog, so it can read the choices at the moment of confirming and close the
                    // dialog itself.
                    btnConfirm.setOnClickListener(ResetGameClickListener(activity, cbReset1, cbReset2, cbReset3, cbReset4, cbReset5, cbReset6, cbReset7, cbReset8, cbReset9, resetDialog))
                    resetDialog.show()
                }
            }
            4 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.startActivity(Intent(activity, MyCardsActivity::class.java))
            }
            5 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Empty text and bad text get different messages: "" reaches the else below, while
                // "abc", "-2" or an overflowing value becomes 0 or less and fails the > 0 check.
                val rondas = activity.etNumberOfRounds.text.toString()
                if (rondas.isNotEmpty()) {
                    val num = rondas.toIntOrNull() ?: 0
                    if (num > 0) activity.buildNormalRounds(num) else Toast.makeText(activity, "El número de rondas debe ser mayor a cero.", Toast.LENGTH_SHORT).show()
                } else Toast.makeText(activity, "Ingresa un número de rondas.", Toast.LENGTH_SHORT).show()
            }
            6 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.startActivity(Intent(activity, StoreActivity::class.java))
            }
            7 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val txt = activity.etPointsRoundCount.text.toString()
                if (txt.isNotEmpty()) {
                    val num = txt.toIntOrNull() ?: 0
                    // Same validation as action 5; for example "3" calls buildPointRounds(3,
                    // null).
                    if (num > 0) activity.buildPointRounds(num, null) else Toast.makeText(activity, "El número debe ser mayor a cero.", Toast.LENGTH_SHORT).show()
                } else Toast.makeText(activity, "Ingresa un número de rondas de puntos.", Toast.LENGTH_SHORT).show()
            }
            8 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.loadCategoryById()
            }
            9 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // All three fields are trimmed, so whitespace-only input counts as empty and is
                // refused below.
                val categoryId = activity.actvCategoryId.text.toString().trim()
                val categoryName = activity.etCategoryName.text.toString().trim()
                val orderStr = activity.etCategoryOrder.text.toString().trim()

                if (categoryId.isEmpty() || categoryName.isEmpty() || orderStr.isEmpty()) {
                    activity.showIconToast(R.drawable.ic_stat_fail, "Llene ID, Nombre y Orden")
                } else {
                    try {
                        // A non-integer order throws here, before the loading dialog opens. The
                        // save is then skipped and a message is shown.
                        val order = orderStr.toInt()
                        // Only skins whose selected flag is set are stored, by id; with nothing
                        // selected an empty card_skins list is saved.
                        val selectedSkins = activity.skinSelectionItems.filter { it.selected }.map { it.id }

                        // When categoryColorInputs has no entry for a key, the safe call yields
                        // null and toString turns it into the text "null", which is saved as it
                        // is; a present but blank field becomes "transparent".
                        val skinData = hashMapOf(
                            "name" to categoryName,
                            "order" to order,
                            "color_gradient_up" to (activity.categoryColorInputs["color_gradient_up"]?.text.toString().trim().ifEmpty { "transparent" }),
                            "color_gradient_down" to (activity.categoryColorInputs["color_gradient_down"]?.text.toString().trim().ifEmpty { "transparent" }),
                            "border_color" to (activity.categoryColorInputs["border_color"]?.text.toString().trim().ifEmpty { "transparent" }),
                            "card_skins" to selectedSkins
                        )
                        // The loading dialog is shown on the main thread, and the save then runs
                        // in a new coroutine on Dispatchers.IO, with that coroutine's scope passed
                        // to invoke.
                        LoadingDialog.show(activity, "Guardando Categoría...")
                        CoroutineScope(Dispatchers.IO).launch {
                            SaveCardSkinsCoroutine(activity, categoryId, skinData).invoke(this)
                        }
                    } catch (e: NumberFormatException) { activity.showIconToast(R.drawable.ic_stat_fail, "El orden debe ser un número entero") }
                }
            }
            10 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.resetCategoryForm()
            }
            11 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val categoryId = activity.actvCategoryId.text.toString().trim()
                if (categoryId.isEmpty()) activity.showIconToast(R.drawable.ic_stat_fail, "Selecciona una categoría para borrar")
                else {
                    // The id is passed as a value now, so the action run after confirmation gets
                    // the id named in the prompt even if the field is edited before confirming.
                    activity.showConfirmDialog("ELIMINAR CATEGORÍA", "¿Estás seguro de que deseas borrar la categoría '$categoryId'?\nEsta acción no se puede deshacer.", R.drawable.ic_trash, R.color.status_error, true, AdminAction(activity, categoryId, 0))
                }
            }
            12 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // An empty or non-numeric total falls back to 200, giving 1..200; a total of 0 or
                // less gives an empty range whose count of 0 fails the check below.
                val rango = (1..(activity.etDinamicaTotalNumbers.text.toString().toIntOrNull() ?: 200))
                val cantidadFinal = activity.etDinamicaRandomQty.text.toString().toIntOrNull() ?: 0
                // The upper bound keeps the loop below finite, because asking for more distinct
                // numbers than the range holds would never fill the set.
                if (cantidadFinal > 0 && cantidadFinal <= rango.count()) {
                    val set = mutableSetOf<Int>()
                    // The set drops duplicates, so draws repeat until there are cantidadFinal
                    // distinct values; with total 10 and quantity 3, the draws 4, 9, 4, 1 stop at
                    // {4, 9, 1}.
                    while (set.size < cantidadFinal) set.add(rango.random())
                    // Sorted before joining, so {4, 9, 1} is shown as "1, 4, 9".
                    val textoFinal = set.sorted().joinToString(", ")
                    activity.etDinamicaWinningNumbers.setText(textoFinal)
                } else {
                    Toast.makeText(activity, "Cantidad inválida", Toast.LENGTH_SHORT).show()
                }
            }
            13 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showConfirmDialog("INICIAR DINÁMICA", "Esto borrará todos los intentos anteriores...", R.drawable.ic_play, R.color.status_success, true, AdminActionHandler(activity, 4))
            }
            14 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showConfirmDialog("REINICIAR DINÁMICA", "Esto borrará intentos y ganadores...", R.drawable.ic_trash, R.color.status_error, true, AdminActionHandler(activity, 1))
            }
            15 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Fields left empty or unparsable become a stock of 0, 1 attempt and 50 points.
                val stock = activity.etRouletteStock.text.toString().toIntOrNull() ?: 0
                val maxAttempts = activity.etRouletteAttempts.text.toString().toIntOrNull() ?: 1
                val points = activity.etRoulettePoints.text.toString().toIntOrNull() ?: 50
                // Only radioNightSession selects "noche"; any other selection, or none, targets "tarde".
                val targetGameId = if (activity.rgRouletteTargetShift.checkedRadioButtonId == R.id.radioNightSession) "noche" else "tarde"

                LoadingDialog.show(activity, "Guardando Ruleta...")
                // With SetOptions.merge the listed fields are written, any other fields of
                // roulette_config are kept, and the document is created if it does not exist.
                activity.firestore.collection("public_site_content").document("roulette_config")
                    .set(mapOf("cardStock" to stock, "maxAttempts" to maxAttempts, "pointsAmount" to points, "targetGameId" to targetGameId), SetOptions.merge())
                    .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 17), 2))
                    .addOnFailureListener(AdminFailureListener(activity, 17))
            }
            16 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showConfirmDialog("REINICIAR RULETA", "¿Seguro que quieres borrar todos los intentos de los usuarios en la ruleta?\n\nEsto les permitirá volver a girar inmediatamente.", R.drawable.ic_trash, R.color.status_error, true, AdminActionHandler(activity, 3))
            }
            17 -> {
                activity.playSound(activity.mainButtonSoundPath)
                LoadingDialog.show(activity, "Guardando Configuración...")
                // Each row in llRoundsContainer must have a spinner choice other than position 0.
                // Rows left at 0 are skipped, so a list shorter than childCount means at least one
                // row is unset. Position p maps to modalities2[p].
                val normalList = mutableListOf<Map<String, Any>>().apply {
                    for (i in 0 until activity.llRoundsContainer.childCount) {
                        val spinner = activity.llRoundsContainer.getChildAt(i).findViewById<Spinner>(R.id.spIncluirModalidadLive)
                        if (spinner.selectedItemPosition != 0) {
                            val pat = activity.modalities2[spinner.selectedItemPosition]
                            add(mapOf("patternId" to pat.id, "patternName" to pat.name))
                        }
                    }
                }
                // return leaves onClick entirely, so nothing is saved; each early exit in this
                // branch must dismiss the loading dialog shown above.
                if (normalList.size != activity.llRoundsContainer.childCount) { LoadingDialog.dismiss(); activity.showIconToast(R.drawable.ic_stat_fail, "Selecciona todas las modalidades normales"); return }

                val isPointsEnabled = activity.cbEnablePointsRound.isChecked
                val numPointsRounds = activity.etPointsRoundCount.text.toString().toIntOrNull() ?: 0
                val pointsConfigs = mutableListOf<Map<String, Any>>()

                if (isPointsEnabled) {
                    // The generated rows must match the count typed now; changing the count after
                    // pressing Generate (action 7) without generating again stops here.
                    if (activity.llPointsDynamicContainer.childCount != numPointsRounds) {
                        LoadingDialog.dismiss()
                        activity.showIconToast(R.drawable.ic_stat_fail, "Por favor, haz clic en 'Generar' y completa las rondas de puntos")
                        return
                    }
                    for (i in 0 until activity.llPointsDynamicContainer.childCount) {
                        // Each points row must hold its spinner at child 1 and its points field at
                        // child 2; any other row layout makes these casts throw.
                        val row = activity.llPointsDynamicContainer.getChildAt(i) as LinearLayout
                        val spinner = row.getChildAt(1) as Spinner
                        val points = (row.getChildAt(2) as EditText).text.toString().toIntOrNull() ?: 0

                        // --- DATOS DE MODALIDAD (SPINNER) ---
                        val userId = if (spinner.selectedItemPosition > 0) activity.modalities2[spinner.selectedItemPosition].id else ""
                        // Spinner position 0 means nothing is selected. The chosen modalities2
                        // entry's id and name are stored under patternId and patternName.
                        val userName = if (spinner.selectedItemPosition > 0) activity.modalities2[spinner.selectedItemPosition].name else ""

                        // A row with 0 points, unparsable points or no modality stops the whole
                        // save and names the row by 1-based position; for example, the third row
                        // reports Ronda de Puntos 3.
                        if (points > 0 && userId.isNotEmpty()) {
                            // 🔥 Agregamos el userName (nombre) al mapa
                            pointsConfigs.add(mapOf("patternId" to userId, "patternName" to userName, "points" to points))
                        } else {
                            LoadingDialog.dismiss()
                            activity.showIconToast(R.drawable.ic_stat_fail, "Completa los datos de la Ronda de Puntos ${i+1}")
                            return
                        }
                    }
                }

                val isBonusEnabled = activity.cbEnableBonusRound.isChecked
                var bonusRoundModalityId = ""
                // The bonus modality is read even when the bonus box is unchecked; it is checked
                // only when the box is on, but it is always passed to the save below.
                if (activity.spBonusRoundModality.selectedItemPosition > 0) {
                    bonusRoundModalityId = activity.modalities2[activity.spBonusRoundModality.selectedItemPosition].id
                }

                if (isBonusEnabled && bonusRoundModalityId.isEmpty()) {
                    LoadingDialog.dismiss()
                    activity.showIconToast(R.drawable.ic_stat_fail, "Selecciona una modalidad para la Ronda Bonus")
                    return
                }

                // --- COMPILADOR DE RONDAS (NORMAL + PUNTOS + BONUS) ---
                val safePointsRounds = if (isPointsEnabled && numPointsRounds > normalList.size - 1) maxOf(0, normalList.size - 1) else numPointsRounds

                // Picks safePointsRounds distinct slots at random from 0..size-2; for size 4 and 2
                // rounds the result might be {0, 2}. With one or no normal round the set is empty.
                val pointsRandomIndices = if (isPointsEnabled && safePointsRounds > 0 && normalList.size > 1) {
                    (0 until normalList.size - 1).shuffled().take(safePointsRounds).toSet()
                } else emptySet()

                val completeConfig = mutableListOf<Map<String, Any>>()
                var pointIndex = 0

                // Each normal round is followed by a points round when its index was picked.
                // pointIndex walks pointsConfigs in row order, so the points rows keep their order
                // while their positions are random. For example, normals A, B, C, D with picks {0,
                // 2} and points P1, P2 give A, P1, B, C, P2, D.
                for (i in 0 until normalList.size) {
                    completeConfig.add(mapOf("type" to "normal", "patternId" to normalList[i]["patternId"]!!, "patternName" to normalList[i]["patternName"]!!))

                    if (i in pointsRandomIndices) {
                        // pointsRandomIndices holds at most safePointsRounds entries, which is no
                        // more than numPointsRounds, and after the checks above pointsConfigs
                        // holds numPointsRounds entries, so pointIndex stays in range. The keys
                        // read with !! were all put in by the loops above.
                        val pConf = pointsConfigs[pointIndex]
                        // 🔥 Guardamos el userName en la configuración final
                        completeConfig.add(mapOf("type" to "points", "patternId" to pConf["patternId"]!!, "patternName" to pConf["patternName"]!!, "points" to pConf["points"]!!))
                        pointIndex++
                    }
                }

                // The bonus round, when enabled, always comes last and carries a fixed display
                // name instead of the modality's own name.
                if (isBonusEnabled) {
                    completeConfig.add(mapOf("type" to "bonus", "patternId" to bonusRoundModalityId, "patternName" to "Ronda Sorpresa (Bonus Final)"))
                }

                // 🔥 MANDAMOS AL COMPONENTE AISLADO LA CONFIGURACIÓN COMPILADA
                CoroutineScope(Dispatchers.IO).launch {
                    // The raw lists, the clamped count wrapped in an IntRef, and the compiled
                    // order are copied into new ArrayLists and passed together to the save action,
                    // which runs off the main thread.
                    SaveModalityConfigAction(activity, ArrayList<Any?>(normalList), isPointsEnabled, Ref.IntRef().apply { element = safePointsRounds }, ArrayList<Any?>(pointsConfigs), isBonusEnabled, bonusRoundModalityId, ArrayList<Map<String, Any?>>(completeConfig)).run()
                }
            }
            18 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The popup is focusable, so it takes input focus while shown.
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val menuView = inflater.inflate(R.layout.popup_pattern_type, null)
                val popup = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                // ColorDrawable(0) gives a fully transparent background, so only the inflated
                // layout is visible.
                popup.setBackgroundDrawable(ColorDrawable(0))
                val numberGrid = menuView.findViewById<RecyclerView>(R.id.rvPatternTypes)
                numberGrid.layoutManager = GridLayoutManager(activity, 3)
                // The values 0 through 10 make eleven entries, which fill four rows of the
                // three-column grid.
                val numbers = (0..10).toList()
                // The current patternTypeIndex is passed with the numbers, and the handler
                // receives the pick.
                numberGrid.adapter = NumberAdapter(numbers, activity.patternTypeIndex, AdminResultHandler(activity, 1))
                // The popup drops below the clicked view, offset 8 pixels down; the offset is not
                // scaled by screen density.
                popup.showAsDropDown(v!!, 0, 8)
            }
            19 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showReportPicker()
            }
            20 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // If no dialog is active, the safe call skips the dismiss.
                activity.activeDialog?.dismiss()
            }
            21 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val refInput = activity.etSearchArchivedRef.text.toString().trim()
                // return leaves onClick, so the stored report is not searched with an empty term.
                if (refInput.isEmpty()) {
                    activity.showIconToast(R.drawable.ic_stat_fail, "Ingresa los dígitos de la referencia.")
                    return
                }
                val doc = activity.firstDocument
                if (doc != null) {
                    val finalRef = refInput
                    // as? yields null when savedReferences is missing or not a list, and orEmpty
                    // then turns that into no match.
                    val references = doc.get("savedReferences") as? List<*>
                    // The match is a case-insensitive substring test, so partial digits such as
                    // "4521" find the first saved entry whose reference contains them; later
                    // entries that also contain them are never shown. Entries without a reference
                    // string never match.
                    val match = references.orEmpty().firstOrNull { r -> ((r as Map<*, *>)["reference"] as String?)?.contains(finalRef, ignoreCase = true) == true } as Map<*, *>?

                    if (match != null) {
                        // Missing name, phone or reference fields fall back to fixed placeholder
                        // text instead of leaving a view empty.
                        val playerName = match["name"] as String? ?: "Desconocido"
                        activity.tvArchivedRefName.text = playerName
                        activity.tvArchivedRefPhone.text = match["phone"] as String? ?: "Sin teléfono"
                        activity.tvArchivedRefExact.text = "Ref.: " + (match["reference"] as String? ?: "N/A")
                        activity.llArchivedRefResult.visibility = View.VISIBLE
                        // The keyboard is hidden after a hit so it does not cover the result panel
                        // just made visible.
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(activity.etSearchArchivedRef.windowToken, 0)
                    } else {
                        // Hides any result left over from an earlier search before reporting the
                        // miss.
                        activity.llArchivedRefResult.visibility = View.GONE
                        activity.showIconToast(R.drawable.ic_stat_fail, "Referencia '$finalRef' NO encontrada en este reporte.")
                    }
                } else {
                    activity.showIconToast(R.drawable.ic_stat_fail, "Primero selecciona un reporte del listado.")
                }
            }
            22 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val issueCardView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_emisora, null)
                val cardIssueDialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE); setContentView(issueCardView); window?.setBackgroundDrawableResource(android.R.color.transparent); setCancelable(false)
                    // The dialog takes 95% of the screen width; its height follows its content.
                    window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.95).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
                }

                val etSerial = issueCardView.findViewById<EditText>(R.id.etSerialEmisora)
                val cbP = issueCardView.findViewById<CheckBox>(R.id.cbPapeleta)
                val cbT = issueCardView.findViewById<CheckBox>(R.id.cbTiempo)
                val cbS = issueCardView.findViewById<CheckBox>(R.id.cbPregunta)
                val cbA = issueCardView.findViewById<CheckBox>(R.id.cbAlistamiento)
                val cbC = issueCardView.findViewById<CheckBox>(R.id.cbClasica)
                val cbW = issueCardView.findViewById<CheckBox>(R.id.cbWhatsApp)

                issueCardView.findViewById<Button>(R.id.btnCancelar).setOnClickListener(DialogDismissListener(activity, cardIssueDialog, 11))
                // The serial field, the six checkboxes and the dialog are handed to the confirm
                // listener, so it can read them when the button is pressed.
                issueCardView.findViewById<Button>(R.id.btnEntendido).setOnClickListener(CardActionListener(activity, etSerial, cbP, cbT, cbS, cbA, cbC, cbW, cardIssueDialog))
                cardIssueDialog.show()
            }
            23 -> {
                activity.playSound(activity.mainButtonSoundPath)
                LoadingDialog.show(activity, "Calculando premios...")
                // Only the period "tarde" reads the afternoon stats; any other period reads
                // stats_live.
                val col = if (activity.period == "tarde") "stats_live_afternoon" else "stats_live"
                // whenAllSuccess waits for all three reads and delivers their results in the
                // listed order: pricing, then stats, then modalities sorted by order. If any read
                // fails, the combined task fails and the failure listener runs.
                Tasks.whenAllSuccess<Any>(activity.firestore.collection("public_site_content").document("bingo_pricing").get(), activity.firestore.collection("public_site_content").document(col).get(), activity.firestore.collection("modalidad_live").orderBy("order").get())
                    .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 6), 2))
                    .addOnFailureListener(AdminFailureListener(activity, 7))
            }
            24 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The link is taken from menuItems at the spinner's position, and the cast needs
                // its second value to be a String.
                val title = activity.etBroadcastTitle.text.toString().trim(); val message = activity.etBroadcastMessage.text.toString().trim(); val urlStr = activity.menuItems[activity.spinnerActionLink.selectedItemPosition].second as String
                // Title and message are trimmed, so whitespace-only text is refused like empty
                // text.
                if (title.isEmpty() || message.isEmpty()) activity.showIconToast(R.drawable.ic_stat_fail, "Escribe título y mensaje primero.")
                else {
                    val previewDialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_preview, null)
                    val previewDialog = Dialog(activity).apply { requestWindowFeature(Window.FEATURE_NO_TITLE); setContentView(previewDialogView); window?.setBackgroundDrawableResource(android.R.color.transparent); window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT) }
                    val tvPreviewContent = previewDialogView.findViewById<TextInputEditText>(R.id.tvPreviewContent)
                    previewDialogView.findViewById<Button>(R.id.btnCancelarPreview).setOnClickListener(DialogDismissListener(activity, previewDialog, 2))
                    // The send listener gets the preview field together with the typed title,
                    // message and link, plus the dialog so it can close it.
                    previewDialogView.findViewById<Button>(R.id.btnConfirmarEnvio).setOnClickListener(ActionClickListener2(activity, tvPreviewContent, title, message, urlStr, previewDialog, 0))
                    previewDialog.show()
                }
            }
            // Left out: 25 calls refreshPanel, a host member whose work the tree doesn't show; no view is given kind 25.
            /*
            25 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.refreshPanel()
            }
            */
            26 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Toggles the side navigation bar between shown and fully removed from layout.
                if (activity.adminVerticalNavBar.visibility == View.VISIBLE) activity.adminVerticalNavBar.visibility = View.GONE
                else activity.adminVerticalNavBar.visibility = View.VISIBLE
            }
            27 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionSkins)
                // The bar is hidden after a section is chosen, so the section is not covered.
                activity.adminVerticalNavBar.visibility = View.GONE
            }
            28 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionCategories)
                activity.adminVerticalNavBar.visibility = View.GONE
            }
            else -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionCardManager)
                activity.adminVerticalNavBar.visibility = View.GONE
            }
        }
    }
}
