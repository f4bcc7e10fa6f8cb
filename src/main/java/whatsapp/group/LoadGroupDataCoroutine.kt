/*
 * Reads one Firestore document holding a group URL and a list of contact maps, then fills the
 * WhatsappGroupActivity screen from it. The read suspends on await in the caller's context, and
 * every view change is switched onto Dispatchers.Main. A non-empty URL enables btnJoin, and each
 * contact with a non-empty phone becomes a new button in linkContainer. A missing document or any
 * exception disables btnJoin and shows a toast, and the finally step then swaps the progress bar
 * for the content view.
 */
package whatsapp.group

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

internal suspend fun loadGroupData(activity: WhatsappGroupActivity) {
  try {
    val docSnapshot = activity.firestore.collection("public_site_content")
      .document("whatsapp_group_link").get().await()
    if (docSnapshot.exists()) {
      val groupUrl = docSnapshot.getString("url")
      @Suppress("UNCHECKED_CAST")
      val adminContacts = docSnapshot.get("admin_contacts") as? List<Map<String, String?>>
      withContext(Dispatchers.Main) {
        if (!groupUrl.isNullOrEmpty()) {
          activity.btnJoin.isEnabled = true
          activity.btnJoin.setOnClickListener(OpenLinkListener(activity, groupUrl))
        } else {
          activity.btnJoin.isEnabled = false
          activity.btnJoin.text = "Enlace no disponible"
        }

        // Clears buttons from an earlier call; without this, a second load would append a
        // duplicate set.
        activity.linkContainer.removeAllViews()
        if (adminContacts.isNullOrEmpty()) {
          activity.statusText.visibility = View.GONE
        } else {
          // Stays visible even when every contact lacks a phone and no button is added.
          activity.statusText.visibility = View.VISIBLE
          for (index in adminContacts.indices) {
            val contact = adminContacts[index]
            // The number comes from the position in the full list, so skipped contacts still use
            // one: a third entry with no button_text reads "Contactar Soporte 3".
            val buttonText = contact["button_text"] ?: "Contactar Soporte ${index + 1}"

            val contactNumber = contact["phone"]
            if (!contactNumber.isNullOrEmpty()) {
              val btn = Button(activity).apply {
                text = buttonText
                setBackgroundResource(R.drawable.button_secondary)
                setTextColor(ContextCompat.getColor(context, R.color.text_color))
                typeface = ResourcesCompat.getFont(context, R.font.b_font)
                layoutParams = LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                  // Adds a 16-pixel top gap between stacked buttons.
                  setMargins(0, 16, 0, 0)
                }
                setOnClickListener(OpenLinkListener(contactNumber, activity))
              }
              activity.linkContainer.addView(btn)
            }
          }
        }
      }
    } else {
      withContext(Dispatchers.Main) {
        activity.showStyledToast("No se encontró la configuración del grupo.")
        activity.btnJoin.isEnabled = false
      }
    }
  } catch (e: Exception) {
    withContext(Dispatchers.Main) {
      Log.e("WhatsappGroupActivity", "Error fetching data", e)
      activity.showStyledToast("Error al cargar los datos: ${e.message}"); activity.btnJoin.isEnabled = false
    }
  } finally {
    // Always hide the loader and reveal the content, whatever the outcome
    withContext(Dispatchers.Main) {
      activity.pbLoading.visibility = View.GONE; activity.contentScrollView.visibility = View.VISIBLE
    }
  }
}
