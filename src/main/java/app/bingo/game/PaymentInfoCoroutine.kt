/*
 * Builds and shows a dialog listing payment details for each phone and name pair passed in. load()
 * suspends while it queries Firestore once per usable phone, one query after another, so the rows
 * keep the list's order. Each person gets a name row with a call button and a divider. After that
 * comes either their payment method cards, a no-methods note, or nothing when no profile matches,
 * and then a spacer. The companion's addPaymentMethodView draws one card per method map. Only
 * after the loop does load() close the shared LoadingDialog and show the dialog. On any failure
 * other than cancellation it closes the loading dialog, logs and shows a toast instead, and the
 * payment dialog is not shown.
 */
package app.bingo.game

import android.app.Dialog
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.update.ButtonClickListener
import app.admin.LoadingDialog
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.tasks.await

class PaymentInfoCoroutine(
    private val activity: BingoGameActivity,
    private val entries: ArrayList<Pair<String, String>>,
) {
    suspend fun load() {
        try {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_info, null)
            val paymentDialog = Dialog(activity)
            paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            paymentDialog.setContentView(dialogView)
            paymentDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val closeButton = dialogView.findViewById<Button>(R.id.btnCloseDialog)
            val paymentListLayout = dialogView.findViewById<LinearLayout>(R.id.linearLayoutPaymentList)

            // Mode 5 has no case of its own in GameDialogClickListener, so the close button only
            // plays the click sound and dismisses.
            closeButton.setOnClickListener(GameDialogClickListener(activity, paymentDialog, 5))

            for ((rawPhone, userName) in entries) {
                // Strips asterisks and spaces, then trims: "12 345*678 901" becomes "12345678901".
                val cleanPhone = rawPhone.replace("*", "").replace(" ", "").trim()
                // Entries whose cleaned phone is shorter than five characters are skipped
                // entirely, with no query and no row.
                if (cleanPhone.length >= 5) {
                    // Held in a Ref so the call button's listener receives the final value,
                    // including any added plus.
                    val finalUserPhone = Ref.ObjectRef<String>()
                    finalUserPhone.element = cleanPhone
                    // A plus is added only when one is missing and the number is longer than nine
                    // characters: "12345678901" (11) becomes "+12345678901", while "123456789" (9)
                    // stays as it is.
                    if (!cleanPhone.startsWith("+")) {
                        if (cleanPhone.length > 9) {
                            finalUserPhone.element = "+$cleanPhone"
                        }
                    }
                    // Looks up at most one profile whose userPhone matches exactly. await suspends
                    // until the query finishes and rethrows a failed query, which then lands in
                    // the generic catch below.
                    val snapshot = activity.firestore.collection("user_profiles")
                        .whereEqualTo("userPhone", finalUserPhone.element)
                        .limit(1)
                        .get()
                        .await()

                    // The name row is added whether or not a profile was found.
                    val userRow = LinearLayout(activity)
                    userRow.orientation = LinearLayout.HORIZONTAL
                    userRow.gravity = Gravity.CENTER_VERTICAL
                    userRow.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8))

                    val userTv = TextView(activity)
                    userTv.text = userName
                    // Zero width with weight 1 lets the name take all the space left beside the
                    // 48dp call button.
                    val userTvP = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    userTv.layoutParams = userTvP
                    userTv.typeface = ResourcesCompat.getFont(activity, R.font.poppins_bold)
                    userTv.setTextColor(ContextCompat.getColor(activity, R.color.textColorHighlight))
                    userTv.textSize = 18f

                    val phoneBtn = ImageButton(activity)
                    val phoneBtnP = LinearLayout.LayoutParams(activity.dpToPx(48), activity.dpToPx(48))
                    phoneBtn.layoutParams = phoneBtnP
                    val tv = TypedValue()
                    // Resolves the theme's borderless selectable background, giving the icon
                    // button touch feedback without a visible box.
                    activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, tv, true)
                    phoneBtn.setBackgroundResource(tv.resourceId)
                    phoneBtn.setImageResource(R.drawable.ic_call)
                    phoneBtn.scaleType = ImageView.ScaleType.FIT_CENTER
                    phoneBtn.setColorFilter(ContextCompat.getColor(activity, R.color.pagoMovilCTA))
                    // Listener mode 12 gets the same phone holder that was used for the query.
                    phoneBtn.setOnClickListener(ButtonClickListener(12, activity, finalUserPhone))

                    userRow.addView(userTv)
                    userRow.addView(phoneBtn)
                    paymentListLayout.addView(userRow)

                    val divider = View(activity)
                    val divP = LinearLayout.LayoutParams(-1, activity.dpToPx(1))
                    divP.setMargins(0, 0, 0, activity.dpToPx(16))
                    divider.layoutParams = divP
                    divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundColor))
                    divider.alpha = 0.3f
                    paymentListLayout.addView(divider)

                    // With no matching profile, nothing is added between the divider and the
                    // spacer.
                    if (!snapshot.isEmpty) {
                        val doc = snapshot.documents[0]
                        // The safe cast turns a missing field, or a value that isn't a map, into
                        // null, which counts as no method.
                        val paymentMethod1 = doc.get("paymentMethod1") as? Map<String, Any>
                        val paymentMethod2 = doc.get("paymentMethod2") as? Map<String, Any>
                        // The note appears only when both are absent. If just one exists, the null
                        // one is skipped inside addPaymentMethodView.
                        if (paymentMethod1 == null && paymentMethod2 == null) {
                            val noneTv = TextView(activity)
                            noneTv.text = "Sin métodos de pago."
                            noneTv.typeface = ResourcesCompat.getFont(activity, R.font.poppins_regular)
                            noneTv.gravity = Gravity.CENTER
                            noneTv.setTextColor(ContextCompat.getColor(activity, R.color.textColorSecondary))
                            noneTv.setPadding(0, 0, 0, activity.dpToPx(16))
                            paymentListLayout.addView(noneTv)
                        } else {
                            addPaymentMethodView(activity, paymentListLayout, paymentMethod1)
                            addPaymentMethodView(activity, paymentListLayout, paymentMethod2)
                        }
                    }

                    val spaceView = Space(activity)
                    val spaceP = LinearLayout.LayoutParams(-1, activity.dpToPx(32))
                    spaceView.layoutParams = spaceP
                    paymentListLayout.addView(spaceView)
                }
            }

            // The shared loading dialog is closed and cleared only here, so it stays up while all
            // the queries run.
            val existingDialog = LoadingDialog.dialog
            if (existingDialog?.isShowing == true) {
                LoadingDialog.dialog?.dismiss()
            }
            LoadingDialog.dialog = null

            paymentDialog.show()
            // The width is set to 90% of the screen after show(); a screen 1080 px wide gives 972.
            val screenWidth = activity.resources.displayMetrics.widthPixels
            paymentDialog.window?.setLayout((screenWidth * 0.9).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            paymentDialog.window?.setGravity(Gravity.CENTER)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            // Same cleanup as the success path, so the loading dialog does not stay open after a
            // failure.
            val existingDialog = LoadingDialog.dialog
            if (existingDialog?.isShowing == true) {
                LoadingDialog.dialog?.dismiss()
            }
            LoadingDialog.dialog = null
            Log.e("PaymentInfo", "Error al cargar datos de pago: ${e.message}", e)
            activity.showColoredToast(R.color.textColorSecondary, "Error al cargar los datos.")
        }
    }

    companion object {
        /**
         * Agrega una vista de método de pago al layout contenedor.
         */
        @JvmStatic
        fun addPaymentMethodView(
            activity: BingoGameActivity,
            layout: LinearLayout,
            methodData: Map<String, Any>?,
        ) {
            // A null map adds nothing, which lets load() pass both method slots without checking
            // either one.
            if (methodData == null) return

            // Each card is a vertical box with 16dp padding and 2dp elevation; the 16dp bottom
            // margin separates consecutive cards.
            val cardContainer = LinearLayout(activity)
            cardContainer.orientation = LinearLayout.VERTICAL
            cardContainer.background = ContextCompat.getDrawable(activity, R.drawable.bg_card_payment_item)
            cardContainer.setPadding(activity.dpToPx(16), activity.dpToPx(16), activity.dpToPx(16), activity.dpToPx(16))
            cardContainer.elevation = activity.dpToPx(2).toFloat()
            val containerParams = LinearLayout.LayoutParams(-1, -2)
            containerParams.setMargins(0, 0, 0, activity.dpToPx(16))
            cardContainer.layoutParams = containerParams

            val typeTv = TextView(activity)
            // The label is the type in upper case, or a fixed heading when the map has no type.
            val typeText = (methodData["type"] as String?)?.uppercase() ?: "MÉTODO DE PAGO"
            typeTv.text = typeText
        typeTv.typeface = ResourcesCompat.getFont(activity, R.font.poppins_bold)  // ¡NEGRITA!
        typeTv.setTextColor(ContextCompat.getColor(activity, R.color.textColorHighlight))
        typeTv.textSize = 14f
        typeTv.setPadding(0, 0, 0, activity.dpToPx(12))
        cardContainer.addView(typeTv)

        val bankLayout = LinearLayout(activity)
        bankLayout.orientation = LinearLayout.HORIZONTAL
        bankLayout.gravity = Gravity.CENTER_VERTICAL

        val iconView = ImageView(activity)
        val iconName = methodData["nameIcon"] as String?
        if (!iconName.isNullOrEmpty()) {
            // getIdentifier returns 0 when no drawable has that name, and then the generic bank
            // logo is used, the same as for an empty or missing name.
            val resId = iconView.resources.getIdentifier(iconName, "drawable", activity.packageName)
            iconView.setImageResource(if (resId != 0) resId else R.drawable.ic_bank_logo_general)
        } else {
            iconView.setImageResource(R.drawable.ic_bank_logo_general)
        }
            // The icon is a 56dp square with a 16dp gap before the text column.
            val iconParams = LinearLayout.LayoutParams(activity.dpToPx(56), activity.dpToPx(56))
            iconParams.setMargins(0, 0, activity.dpToPx(16), 0)
            iconView.layoutParams = iconParams
            bankLayout.addView(iconView)

            val dataContainer = LinearLayout(activity)
            dataContainer.orientation = LinearLayout.VERTICAL
            dataContainer.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)

        val bankNameTv = TextView(activity)
        // A missing bank name shows as an empty line rather than a placeholder.
        bankNameTv.text = (methodData["nameBank"] as String? ?: "").uppercase()
        bankNameTv.typeface = ResourcesCompat.getFont(activity, R.font.poppins_bold)  // ¡NEGRITA!
        bankNameTv.setTextColor(ContextCompat.getColor(activity, R.color.textColorHighlight))
        bankNameTv.textSize = 16f
        // Requests bold on top of the bold font already loaded.
        bankNameTv.setTypeface(bankNameTv.typeface, android.graphics.Typeface.BOLD)

            val detailsTv = TextView(activity)
            val docNum = methodData["idDocument"]
            val phoneOrAccount = methodData["phoneOrAccount"]
            // Compares the raw type ignoring case, so "pago móvil" also gives "TLF: ". Any other
            // type, or none, gives "CTA: ".
            val prefix = if ((methodData["type"] as String?).equals("PAGO MÓVIL", ignoreCase = true)) "TLF: " else "CTA: "
            // Both values are inserted just as they come from the map, and the whole two-line text
            // is then upper-cased.
            val detailsText = ("C.I/RIF: $docNum\n$prefix$phoneOrAccount").uppercase()
            detailsTv.text = detailsText
        detailsTv.typeface = ResourcesCompat.getFont(activity, R.font.poppins_regular)
        detailsTv.setTextColor(ContextCompat.getColor(activity, R.color.backgroundColor))

            dataContainer.addView(bankNameTv)
            dataContainer.addView(detailsTv)
            bankLayout.addView(dataContainer)
            cardContainer.addView(bankLayout)

            val buttonContainer = LinearLayout(activity)
            buttonContainer.orientation = LinearLayout.HORIZONTAL
            // Gravity END places the copy button at the card's trailing edge.
            buttonContainer.gravity = Gravity.END
            buttonContainer.layoutParams = LinearLayout.LayoutParams(-1, -2)


        // Uses the platform borderless button style as the default style attribute, so the button
        // has no filled background.
        val copyDataButton = Button(activity, null, android.R.attr.borderlessButtonStyle)
        copyDataButton.text = "COPIAR DATOS"
        copyDataButton.setTextColor(ContextCompat.getColor(activity, R.color.appDarkColor))
        copyDataButton.typeface = ResourcesCompat.getFont(activity, R.font.poppins_bold)
        val copyIcon = ContextCompat.getDrawable(activity, R.drawable.ic_copy)
        // setCompoundDrawables draws with the bounds already set, so they are set first to make an
        // 18dp square icon.
        copyIcon?.setBounds(0, 0, activity.dpToPx(18), activity.dpToPx(18))
        copyIcon?.setTint(ContextCompat.getColor(activity, R.color.appDarkColor))
        copyDataButton.setCompoundDrawables(copyIcon, null, null, null)
        copyDataButton.compoundDrawablePadding = activity.dpToPx(8)
        // Mode 13 receives the whole method map.
        copyDataButton.setOnClickListener(ButtonClickListener(13, activity, methodData))
            buttonContainer.addView(copyDataButton)

            cardContainer.addView(buttonContainer)
            // The card is added to the given layout after any views already in it.
            layout.addView(cardContainer)
        }
    }
}
