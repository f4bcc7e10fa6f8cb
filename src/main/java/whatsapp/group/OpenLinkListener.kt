package whatsapp.group

import android.view.View
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity

/**
 * Opens a link from the WhatsApp group screen: the group's link, or a chat with an admin's phone.
 */
class OpenLinkListener(
    private val activity: WhatsappGroupActivity,
    private val link: String
) : View.OnClickListener {

    // An admin contact button: the chat with that phone number.
    constructor(phone: String, activity: WhatsappGroupActivity) : this(activity, "https://wa.me/$phone")

    override fun onClick(view: View) {
        activity.openLink(link)
    }
}
