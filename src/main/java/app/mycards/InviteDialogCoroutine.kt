/*
 * Builds and shows the invite dialog for the activity. It hides the points manager, takes the
 * referral code from the activity's selected label and the balance from the shared IntRef, styles
 * the reward text with star icons and bold amounts, and fills in the code, balance and invite
 * link. The copy, share and close buttons get listeners built from the same code, link and dialog.
 */
package app.mycards

import android.app.Dialog
import android.content.ClipboardManager
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.admin.ActionClickListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import dinamica.CenteredImageSpan
import kotlin.jvm.internal.Ref.IntRef

/**
 * Holds a mutable IntRef rather than an Int, so the balance shown is whatever element holds when
 * invoke runs, not when this object is built.
 */
class InviteDialogCoroutine(private val activity: MyCardsActivity, val pointsRef: IntRef) {
    operator fun invoke() {
        activity.pointsManager.hide()
        val referralCode = activity.selectedLabel
        // A null label stops here with an error toast before any dialog exists, so nothing needs
        // dismissing.
        if (referralCode == null) {
            activity.showToast(R.color.status_error, "No se pudo cargar la información. Revisa tu conexión.")
            return
        }
        val points = pointsRef.element

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_invite_simple)
        dialog.window?.setBackgroundDrawableResource(17170445)
        // The width is 95% of the screen width in pixels; for example, a 1080-pixel screen gives
        // 1026.
        dialog.window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.95).toInt(),
            -2
        )

        val textRewardInfo = dialog.findViewById<TextView>(R.id.text_reward_info)
        val textReferralCode = dialog.findViewById<TextView>(R.id.text_referral_code)
        val buttonCopyCode = dialog.findViewById<ImageButton>(R.id.button_copy_code)
        val textPointsBalance = dialog.findViewById<TextView>(R.id.text_points_balance)
        val textInviteLink = dialog.findViewById<TextView>(R.id.text_invite_link)
        val buttonShareNative = dialog.findViewById<ImageButton>(R.id.button_share_native)
        val buttonClose = dialog.findViewById<Button>(R.id.button_close_dialog)

        val context = textRewardInfo.context
        val coinDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_bullet)
        val boldTypeface = ResourcesCompat.getFont(context, R.font.inter_bold)
        // Rich text needs both the icon and the bold font. If either fails to load, the else
        // branch sets the same sentence as plain text with no icons.
        if (coinDrawable != null && boldTypeface != null) {
            val spannableBuilder = SpannableStringBuilder()

            // The icon is 1.3 times the text size in pixels, so a 40-pixel text size gives a
            // 52-pixel square icon.
            val coinSizePx = (textRewardInfo.textSize * 1.3).toInt()
            val coinColor = ContextCompat.getColor(context, R.color.dialog_title_collecting)
            val textColor = ContextCompat.getColor(context, R.color.app_white)

            spannableBuilder.append("Comparte tu enlace. Recibirás ")
            coinDrawable.setBounds(0, 0, coinSizePx, coinSizePx)
            coinDrawable.setTint(coinColor)

            // The image span covers a single appended space. The opening sentence is 30
            // characters, so the icon covers index 30 to 31, end1 is 31, and end2 after " 35" is
            // 34. The bold range therefore includes the leading space.
            spannableBuilder.append(" ")
            spannableBuilder.setSpan(
                CenteredImageSpan(coinDrawable, 2),
                spannableBuilder.length - 1,
                spannableBuilder.length,
                33
            )
            val end1 = spannableBuilder.length
            spannableBuilder.append(" 35")
            val end2 = spannableBuilder.length
            spannableBuilder.append(" puntos por cada amigo que haga su primera compra, y además ganarás ")

            // The second icon needs its own mutated copy so that its bounds and tint are its own.
            // If the copy cannot be made, the text continues without a second icon, and end3 and
            // end4 still bracket " 1".
            val coinDrawable2 = coinDrawable.constantState?.newDrawable()?.mutate()
            if (coinDrawable2 != null) {
                coinDrawable2.setBounds(0, 0, coinSizePx, coinSizePx)
                coinDrawable2.setTint(coinColor)
                spannableBuilder.append(" ")
                spannableBuilder.setSpan(
                    CenteredImageSpan(coinDrawable2, 2),
                    spannableBuilder.length - 1,
                    spannableBuilder.length,
                    33
                )
            }

            val end3 = spannableBuilder.length
            spannableBuilder.append(" 1")
            val end4 = spannableBuilder.length
            spannableBuilder.append(" punto por cada carta que paguen.")

            // The TypefaceSpan constructor that takes a Typeface exists only from API 28. Older
            // versions get the platform bold style instead of the loaded font.
            if (Build.VERSION.SDK_INT >= 28) {
                spannableBuilder.setSpan(TypefaceSpan(boldTypeface), end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableBuilder.setSpan(TypefaceSpan(boldTypeface), end3, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                spannableBuilder.setSpan(StyleSpan(Typeface.BOLD), end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableBuilder.setSpan(StyleSpan(Typeface.BOLD), end3, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            spannableBuilder.setSpan(ForegroundColorSpan(textColor), end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableBuilder.setSpan(ForegroundColorSpan(textColor), end3, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textRewardInfo.text = spannableBuilder
        } else {
            textRewardInfo.text = "Comparte tu enlace. Recibirás 35 puntos por cada amigo que haga su primera compra, y además ganarás 1 punto por cada carta que paguen."
        }

        textReferralCode.text = referralCode
        textPointsBalance.text = points.toString()

        // The link puts the raw referral code into the ref query value with no encoding. The same
        // string is displayed and handed to the share listener.
        val inviteLink = "https://referral.example/invite?ref=$referralCode"
        textInviteLink.text = inviteLink

        val clipboardManager = activity.getSystemService("clipboard") as ClipboardManager
        // Both action listeners receive the referral code. The copy one also gets the clipboard
        // service and the share one gets the link, and they are told apart by the codes 8 and 9.
        buttonCopyCode.setOnClickListener(ActionClickListener(activity, referralCode, clipboardManager, 8))
        buttonShareNative.setOnClickListener(ActionClickListener(activity, referralCode, inviteLink, 9))
        buttonClose.setOnClickListener(DialogClickListener(activity, dialog, 7))
        dialog.show()
    }
}
