/*
 * Fills and shows the user name and phone views, using "Usuario" when the name Ref holds null and
 * "N/A" when phone is null.
 */
package app.mycards

import android.view.View
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

class UserInfoUpdater(
    private val activity: MyCardsActivity,
    private val nameRef: Ref.ObjectRef<String?>,
    private val phone: String?
) {
    fun update() {
        activity.tvUserName.text = nameRef.element ?: "Usuario"
        activity.tvUserName.visibility = View.VISIBLE

        activity.tvUserPhone.text = phone ?: "N/A"
        activity.tvUserPhone.visibility = View.VISIBLE
    }
}
