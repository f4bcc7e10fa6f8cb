/*
 * Handles every button on the admin screen through one click listener whose integer actionId,
 * fixed when it is built, picks what a click does. Most branches play the main button sound and
 * then either switch the activity's visible section, check form input and write it to Firestore or
 * Storage, or build a dialog. All state lives on the AdminActivity, such as selected items, the
 * update being edited, the picked image, the colour draft fields and the skin pattern icons, so
 * each branch reads and changes the fields the others rely on. Asynchronous results are passed to
 * small callback objects that carry a numeric kind and the activity.
 */
package app.admin

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import app.dispatch2.SuccessCallback
import app.mainmenu.CountryCode
import app.mainmenu.DropDownItemAdapter
import app.util.HashUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each view gets its own instance, and the actionId given at creation decides the branch. An id
 * with no branch of its own, such as 9, any negative id or anything above 28, falls through to the
 * else branch, which resets the skin form.
 */
class AdminActionClickListener2(
    val activity: AdminActivity,
    val actionId:Int
) : View.OnClickListener {

    /**
     * The clicked view is used only by case 23, as the anchor for the popup picker.
     */
    override fun onClick(view: android.view.View) {

        when(actionId){
            // Of the branches here, only 0, 5 and 6 hide the vertical nav bar, and none of them
            // shows it again.
            0 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionTester)
                activity.adminVerticalNavBar.visibility = View.GONE
            }
            1 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val amountStr = activity.etLockRoundsDuration.text.toString()
                // Empty, non-numeric or out-of-Int-range text becomes 0. For example "abc" gives 0
                // and "-3" gives -3, and both reach the toast. "12" opens the confirm dialog, and
                // the lock itself is done by the AdminTask of kind 4 that carries 12.
                val value = amountStr.toIntOrNull() ?: 0
                if (value > 0) {

                    activity.showConfirmDialog(
                        "BLOQUEAR RONDAS",
                        "¿Bloquear las modalidades configuradas por $value horas?\n\n(Se excluirá Cartón Lleno automáticamente).",
                        R.drawable.ic_launcher_foreground,
                        R.color.colorError,
                        true,
                        AdminTask(4, activity, value))

                } else {
                    Toast.makeText(activity, "Ingresa una duración válida en horas.", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                activity.playSound(activity.mainButtonSoundPath) // SONIDO
                activity.showSection(activity.sectionDynamics)
            }
            3 ->{
                activity.playSound(activity.mainButtonSoundPath) // SONIDO
                activity.showSection(activity.gameEngineSection)
            }
            4-> {
                activity.playSound(activity.mainButtonSoundPath) // SONIDO
                activity.showSection(activity.usersSection)
                }
            5->{
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionReports)
                activity.adminVerticalNavBar.visibility = View.GONE
            }
            6 ->{
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionUpdates)
                activity.loadAppReleases()
                activity.adminVerticalNavBar.visibility = View.GONE
            }
            7->{
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionPayments)
            }
            8-> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showSection(activity.sectionNotifications)
                // Reads the notifications config document. On success a SuccessDispatcher with
                // code 26 wraps an AdminResultHandler of kind 7, and on failure an
                // AdminFailureListener2 of kind 7 runs.
                activity.notificationsConfigRef.get().addOnSuccessListener(SuccessDispatcher(
                    AdminResultHandler(activity,
                    7)
                    ,
                    26))
                    .addOnFailureListener(AdminFailureListener2(activity, 7))}
            // Left out: 9 calls reloadData, a host member whose work the tree doesn't show; no view is given kind 9.
            /*
            9->{
                activity.playSound(activity.mainButtonSoundPath)
                activity.reloadData()
            }
            */
            10->{
                activity.playSound(activity.mainButtonSoundPath)
                val tArde = HashUtil.textOf(activity.etPendingAfternoon)
                val tIni = HashUtil.textOf(activity.etGameAfternoon)

                val tNoche = HashUtil.textOf(activity.etPendingEvening)
                val tFinN = HashUtil.textOf(activity.etGameEvening)

                val tDinamica = HashUtil.textOf(activity.etDinamica)
                val tRuleta = HashUtil.textOf(activity.etRouletteTime)


                // Accepts H:mm or HH:mm on a 24-hour clock. For example "9:05", "09:05" and
                // "23:59" match, while "24:00", "14:60" and "14:5" fail, because the hour must be
                // 0 to 23 and the minutes exactly two digits from 00 to 59.
                val timeRegex = Regex("^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$")

                // All six fields must pass. If any one fails, a single toast is shown and nothing
                // is written, so a half-valid schedule never reaches Firestore.
                if (tArde.matches(timeRegex) && tIni.matches(timeRegex) &&
                    tNoche.matches(timeRegex) && tFinN.matches(timeRegex) &&
                    tDinamica.matches(timeRegex) && tRuleta.matches(timeRegex)
                ) {


                    // The loading dialog is shown before the asynchronous write begins.
                    LoadingDialog.show(activity, "Guardando horarios...")

                    // Field-to-key pairing: etGameAfternoon feeds game_start_time_afternoon and
                    // etGameEvening feeds game_start_time_evening, whatever the local variable
                    // names suggest.
                    val scheduleUpdates = hashMapOf(
                        Pair(first= "pending_time_afternoon", second= tArde),
                        Pair(first= "game_start_time_afternoon", second= tIni),
                        Pair(first= "pending_time_evening", second= tNoche),
                        Pair(first= "game_start_time_evening", second= tFinN),
                        Pair(first= "dinamica_start_time", second= tDinamica),
                        Pair(first= "roulette_start_time", second= tRuleta)
                    )

                    // Merge writes only these six fields and keeps the document's other fields,
                    // creating the document if it does not exist. Success goes to AdminCallback2
                    // of kind 8 through SuccessCallback code 14, and failure goes to
                    // AdminFailureListener of kind 9.
                    activity.notificationsConfigRef
                        .set(scheduleUpdates, SetOptions.merge())
                        .addOnSuccessListener(SuccessCallback(AdminCallback2(activity, 8), 14))
                        .addOnFailureListener(AdminFailureListener(activity, 9))
                } else {
                    activity.showIconToast(R.color.colorError, "Usa el formato HH:mm (ej: 14:00)")
                }
            }
            11 ->{
                activity.playSound(activity.mainButtonSoundPath)
                // Opens the activity's registered picker filtered to any image MIME type. The
                // chosen image is delivered to that launcher's callback, not to this listener.
                activity.imagePickerLauncher.launch("image/*")
            }


            12 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Leaving edit mode clears the form and hides the cancel-edit button in one step.
                activity.resetUpdateForm()
                activity.btnCancelEditUpdate.visibility = View.GONE
            }
            13 ->{
                activity.playSound(activity.mainButtonSoundPath)
                val title = HashUtil.textOf(activity.etUpdateTitle)
                val version = HashUtil.textOf(activity.etUpdateVersion)
                val desc = HashUtil.textOf(activity.etUpdateDesc)

                // Version may be empty; only the title and description are required.
                if (title.isEmpty() || desc.isEmpty()) {
                    activity.showIconToast(R.color.colorError, "El Título y la Descripción son obligatorios.")
                    return
                }

                // The loading text depends on whether editingUpdateId is set.
                LoadingDialog.show(
                    activity,
                    if (activity.editingUpdateId != null) "Actualizando Novedad..." else "Publicando Novedad..."
                )

                if (activity.imageUri != null) {
                    val fileName = "update_${System.currentTimeMillis()}.jpg"
                    // The name is "update_" plus the current epoch milliseconds plus ".jpg" under
                    // update_notes, so each upload gets its own object. A failed upload goes to
                    // AdminFailureListener of kind 0.
                    val ref = activity.storage.reference.child("update_notes/$fileName")
                    // Publishing continues in the success handler, which receives the storage ref
                    // and the form text; without an image it publishes straight away with
                    // editingImageUrl (the note's current image).
                    ref.putFile(activity.imageUri!!)
                        .addOnSuccessListener(SuccessCallback(PaymentCallbackHandler(ref, activity, title, version, desc), 2))
                        .addOnFailureListener(AdminFailureListener(activity, 0))
                } else {
                    activity.publishUpdate(title, version, desc, activity.editingImageUrl)
                }

            }

            14 -> {
                activity.playSound(activity.mainButtonSoundPath)

                // Builds the user ordering dialog. Its width is 90 percent of the screen, so a
                // 1080 px wide display gives 972 px, while the height wraps its content.
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_admin_session)

                // The transparent window background leaves only the layout's own drawable visible
                // around the content.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

                // Referencias
                val rgOptions = dialog.findViewById<RadioGroup>(R.id.rgAdminSections)
                val btnCancel = dialog.findViewById<Button>(R.id.btnSessionCancel)
                val btnConfirm = dialog.findViewById<Button>(R.id.btnSessionConfirm)

                // Marcar el botón correspondiente a la sesión actual, según la posición de la sesión
                val initialChecked = when (activity.adminSession.ordinal) {
                    0 -> R.id.radio_balance_desc
                    1 -> R.id.radio_balance_asc
                    2 -> R.id.radio_name_asc
                    3 -> R.id.radio_name_desc
                    4 -> R.id.radio_phone_asc
                    5 -> R.id.radio_date_desc
                    6 -> R.id.radio_date_asc
                    7 -> R.id.radio_interaction_desc
                    else -> R.id.radio_interaction_asc
                }
                rgOptions.check(initialChecked)

                // Listeners
                btnCancel.setOnClickListener(DialogDismissListener(activity, dialog, 0))
                // Cancel gets the dialog with kind 0, and confirm gets both the radio group and
                // the dialog, so the choice is read when confirm is pressed rather than when a
                // radio button changes.
                btnConfirm.setOnClickListener(ActionClickListener(activity, rgOptions, dialog, 0))

                dialog.show()
            }

            15 ->{
                // No sound is played, and with nothing selected the click is ignored silently.
                if (activity.selectedItems.isEmpty()) return
                activity.showBulkActionDialog(activity.selectedItems)
            }

            16 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val title = HashUtil.textOf(activity.etBroadcastTitle)
                val msg = HashUtil.textOf(activity.etBroadcastMessage)
                // menuItems is indexed by the spinner's selected position, and the second element
                // of the chosen pair is the target scope sent with the broadcast.
                val targetScope = activity.menuItems[activity.spinnerActionLink.selectedItemPosition].second
                // Empty fields open an information-only dialog (flag false, no action) and stop
                // here. Otherwise the confirm dialog carries an AdminDeferredAction of kind 1 with
                // title, message and scope, so the send happens only on confirmation.
                if (title.isEmpty() || msg.isEmpty()) {

                    activity.showConfirmDialog(
                        "CAMPOS VACÍOS",
                        "El título y el mensaje no pueden estar vacíos...",
                        R.drawable.ic_info,
                        R.color.colorError,
                        false
                    )
                    return
                }

                activity.showConfirmDialog(
                    "CONFIRMAR ENVÍO",
                    "¿Estás seguro de que quieres enviar esta notificación...?",
                    R.drawable.ic_send,
                    R.color.colorPrimary,
                    true,
                    AdminDeferredAction(activity, title, msg, targetScope, 1)
                )

            }
            17 -> {
                activity.playSound(activity.mainButtonSoundPath)

                // Selects the queue tab: queue becomes cyan with white text, processed becomes
                // unselected with gold text, and only the queue container is visible. Unlike case
                // 19, nothing is reloaded.
                activity.btnTabQueue.setBackgroundResource(R.drawable.bg_button_selected_cyan)
                activity.btnTabQueue.setTextColor(ContextCompat.getColor(activity, R.color.full_white))

                activity.btnTabProcessed.setBackgroundResource(R.drawable.bg_button_unselected_dark_elevation_4)
                activity.btnTabProcessed.setTextColor(ContextCompat.getColor(activity, R.color.accent_gold))
                activity.containerQueue.visibility = View.VISIBLE
                activity.containerProcessed.visibility = View.GONE
            }
            18 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The layout is inflated with no parent because the dialog owns it. With
                // setCancelable(false), back and outside taps do not close the dialog, so the back
                // key is handled by BackKeyDismissListener instead.
                val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_add_store_card, null)
                val dialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(dialogLayout)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    setCancelable(false)
                    val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                    window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }


                // The fields are bound to ids as they stand: the spinner to spinnerBingoMode,
                // price to drawId and name to winnerId.
                val spinnerMode: Spinner = dialogLayout.findViewById(R.id.spinnerBingoMode)
                val etPrice: EditText = dialogLayout.findViewById(R.id.drawId)
                val etName: EditText = dialogLayout.findViewById(R.id.winnerId)

                val imageContainer: FrameLayout = dialogLayout.findViewById(R.id.imagesContainer)
                // The thumbnail view and the selected URI live on the activity, so the image
                // picked through the container's listener can appear in this dialog. Clearing the
                // URI keeps a pick from an earlier dialog out of the new card.
                activity.thumbnailImage = dialogLayout.findViewById(R.id.baseLayout)

                val btnConfirm: Button = dialogLayout.findViewById(R.id.btnDialogMint)
                val btnCancel: Button = dialogLayout.findViewById(R.id.btnDialogCancel)

                activity.selectedImageUri = null


                // There are 19 entries, and DO, PR, TT and US all use "+1", so the dial code alone
                // does not identify a region. The spinner starts at position 0, which is VE.
                val countries = arrayOf(
                    CountryCode(regionFlag = R.drawable.flag_ve, dialCode = "+58", regionCode = "VE"),
                    CountryCode(regionFlag = R.drawable.flag_ar, dialCode = "+54", regionCode = "AR"),
                    CountryCode(regionFlag = R.drawable.flag_bo, dialCode = "+591", regionCode = "BO"),
                    CountryCode(regionFlag = R.drawable.flag_br, dialCode = "+55", regionCode = "BR"),
                    CountryCode(regionFlag = R.drawable.flag_cl, dialCode = "+56", regionCode = "CL"),
                    CountryCode(regionFlag = R.drawable.flag_co, dialCode = "+57", regionCode = "CO"),
                    CountryCode(regionFlag = R.drawable.flag_cr, dialCode = "+506", regionCode = "CR"),
                    CountryCode(regionFlag = R.drawable.flag_do, dialCode = "+1", regionCode = "DO"),
                    CountryCode(regionFlag = R.drawable.flag_ec, dialCode = "+593", regionCode = "EC"),
                    CountryCode(regionFlag = R.drawable.flag_sv, dialCode = "+503", regionCode = "SV"),
                    CountryCode(regionFlag = R.drawable.flag_gt, dialCode = "+502", regionCode = "GT"),
                    CountryCode(regionFlag = R.drawable.flag_hn, dialCode = "+504", regionCode = "HN"),
                    CountryCode(regionFlag = R.drawable.flag_mx, dialCode = "+52", regionCode = "MX"),
                    CountryCode(regionFlag = R.drawable.flag_py, dialCode = "+595", regionCode = "PY"),
                    CountryCode(regionFlag = R.drawable.flag_pe, dialCode = "+51", regionCode = "PE"),
                    CountryCode(regionFlag = R.drawable.flag_pr, dialCode = "+1", regionCode = "PR"),
                    CountryCode(regionFlag = R.drawable.flag_tt, dialCode = "+1", regionCode = "TT"),
                    CountryCode(regionFlag = R.drawable.flag_us, dialCode = "+1", regionCode = "US"),
                    CountryCode(regionFlag = R.drawable.flag_uy, dialCode = "+598", regionCode = "UY")
                )

                // Configuración del adaptador
                val countryAdapter = DropDownItemAdapter(
                    activity,
                    countries.asList(),
                    lightText = true
                )
                spinnerMode.adapter = countryAdapter

                spinnerMode.setSelection(0)

                btnCancel.setOnClickListener(DialogDismissListener(activity, dialog, 7))
                dialog.setOnKeyListener(BackKeyDismissListener(activity, dialog))

                imageContainer.setOnClickListener(
                    AdminButtonListener(activity,3))

                // Confirm receives the name and price fields, the spinner and the dialog, so it
                // reads their values when pressed.
                btnConfirm.setOnClickListener(AdminActionListener(etName, etPrice, activity, spinnerMode, dialog))

                dialog.show()
            }
            19 -> {
                activity.playSound(activity.mainButtonSoundPath)

                // Mirror of case 17 for the processed tab, which also reloads processed payments
                // with the flag false.
                activity.btnTabProcessed.setBackgroundResource(R.drawable.bg_button_selected_cyan)
                activity.btnTabProcessed.setTextColor(ContextCompat.getColor(activity, R.color.full_white))
                activity.btnTabQueue.setBackgroundResource(R.drawable.bg_button_unselected_dark_elevation_4)
                activity.btnTabQueue.setTextColor(ContextCompat.getColor(activity, R.color.accent_gold))
                activity.containerQueue.visibility = View.GONE
                activity.containerProcessed.visibility = View.VISIBLE
                activity.loadProcessedPayments(false)
            }

            20 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Stores the status filter on the activity before refreshing, so the refresh reads
                // "approved" here and "rejected" in case 21.
                activity.lastQuery = "approved"
                activity.refreshProcessed()
            }

            21 ->{
                activity.playSound(activity.mainButtonSoundPath)
                activity.lastQuery = "rejected"
                activity.refreshProcessed()
            }

            22 -> {
                // The id is trimmed directly, and the other fields come through HashUtil.textOf.
                // An empty id or name returns with no sound or message.
                val skinId = activity.etSkinId.text.toString().trim()
                val skinName = HashUtil.textOf(activity.etSkinName)
                val priceStr = HashUtil.textOf(activity.etSkinCost)

                if (skinId.isEmpty() || skinName.isEmpty()) return

                // The price must parse as a Long, otherwise the click does nothing. For example
                // "150" becomes 150, while "1.5" or "" returns.
                val priceVal = priceStr.toLongOrNull() ?: return

                // ─── Construir skinData multi-modo ───
                val skinDataMap = mutableMapOf<String, String>()
                var hasErrors = false

                // For each colour key, an empty field is left out of the map, a valid one is
                // stored and its error cleared, and an invalid one gets an error mark. The loop
                // does not stop at the first bad field, so every invalid field is flagged in one
                // pass.
                for (key in activity.allColorKeys) {
                    val colorVal = activity.colorDraftMap[key]?.text.toString().trim()

                    if (colorVal.isNotEmpty()) {
                        if (AdminActivity.isValidColor(colorVal)) {
                            activity.colorDraftMap[key]?.error = null
                            skinDataMap[key] = colorVal
                        } else {
                            activity.colorDraftMap[key]?.error = "Color inválido"
                            hasErrors = true
                        }
                    }
                }


                // The second pattern tint is checked separately with the same rules and a shorter
                // error text.
                val bgColorVal = activity.colorDraftMap["pattern_icon_tint_2"]?.text.toString().trim()
                if (bgColorVal.isNotEmpty()) {
                    if (AdminActivity.isValidColor(bgColorVal)) {
                        activity.colorDraftMap["pattern_icon_tint_2"]?.error = null
                        skinDataMap["pattern_icon_tint_2"] = bgColorVal
                    } else {
                        activity.colorDraftMap["pattern_icon_tint_2"]?.error = "Inválido"
                        hasErrors = true
                    }
                }
                // The three alpha values are stored as the entered text without parsing, and an
                // empty field leaves its key out of skin_data.
                val freeSpaceAlpha = HashUtil.textOf(activity.etFreeSpaceAlpha)
                if (freeSpaceAlpha.isNotEmpty()) {
                    skinDataMap["free_space_icon_alpha"] = freeSpaceAlpha
                }


                val backgroundAlpha = HashUtil.textOf(activity.etPatternAlpha)
                if (backgroundAlpha.isNotEmpty()) {
                    skinDataMap["pattern_icon_alpha"] = backgroundAlpha
                }


                val backgroundAlpha2 = HashUtil.textOf(activity.etPatternAlpha2)
                if (backgroundAlpha2.isNotEmpty()) {
                    skinDataMap["pattern_icon_alpha_2"] = backgroundAlpha2
                }

                // The check comes after every field has been marked, so the loading dialog and the
                // write happen only when every non-empty colour is valid.
                if (hasErrors) {
                    Toast.makeText(activity, "Revisa los colores", Toast.LENGTH_SHORT).show()
                    return
                }

                LoadingDialog.show(activity, "Guardando...")

                // point_cost is written as the parsed Long, free_space_icon_name takes the
                // activity's default bingo mode, and the colour and alpha entries are nested under
                // skin_data.
                val payload = hashMapOf(
                    Pair(first= "name", second= skinName),
                    Pair(first= "point_cost", second= priceVal),
                    Pair(first= "free_space_icon_name", second=activity.defaultBingoMode),
                    Pair(first= "is_hidden_in_store", second=activity.cbHideInStore.isChecked),
                    Pair(first= "background_pattern_type", second=activity.patternTypeIndex),
                    Pair(first= "background_pattern_icon", second=activity.backgroundPatternIcon),
                    Pair(first= "background_pattern_icon_2", second=activity.backgroundPatternIconTwo),

                    Pair(first= "skin_data", second=skinDataMap)
                )

                // The save runs on the IO dispatcher in a newly created scope that is not tied to
                // the activity's lifecycle, so finishing the activity does not cancel it.
                CoroutineScope(Dispatchers.IO).launch { ResetCardSkinsCoroutine(
                    activity,
                    skinId,
                    payload).run() }
            }

            23 -> {

                activity.playSound(activity.mainButtonSoundPath)

                // An empty second pattern icon is shown to the picker as "default_bingo". The
                // clicked view anchors the popup, and the pick is delivered to AdminCallback2 of
                // kind 23.
                val currentSelection = if (activity.backgroundPatternIconTwo.isEmpty()) "default_bingo" else activity.backgroundPatternIconTwo

                activity.showPopupPicker(view, currentSelection, AdminCallback2(activity, 23))
            }
            24 -> {
                // Cases 24 to 28 play no sound.
                activity.loadSkinById()
            }

            25 ->{
                // Cases 25 to 28 differ only in which of the three redraw flags is true: the third
                // here, none in 26, the first in 27 and the second in 28.
                activity.redrawPreviewCard(false, false, true)
            }

            26 ->{
                activity.redrawPreviewCard(false,false,false)
            }
            27-> {
                activity.redrawPreviewCard(true,false,false)
            }
            28 -> {
                activity.redrawPreviewCard(false,true,false)
            }
            else ->{
                // Reached by every id without its own branch, including 9 and any id above 28.
                activity.playSound(activity.mainButtonSoundPath)
                activity.resetSkinForm()
            }

        }


    }
}
