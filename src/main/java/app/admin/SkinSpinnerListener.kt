/*
 * Applies the skin chosen in a spinner to a bingo card preview. It records the chosen skin's id
 * and name in Ref cells supplied by the caller.
 */
package app.admin

import android.view.View
import android.widget.AdapterView
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import kotlin.jvm.internal.Ref

class SkinSpinnerListener(
    val selectedId: Ref.ObjectRef<String>,
    val selectedName: Ref.ObjectRef<String>,
    val cardCanvas: BingoCardCanvasView,
    val skins: List<DocumentSnapshot>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val defaultSkin = emptyMap<String, String>()
        // Position 0 clears both cells to empty strings and resets the canvas with an empty map.
        if (position == 0) {
            selectedId.element = ""
            selectedName.element = ""
            cardCanvas.setSkin(defaultSkin)
        } else {
            // position 0 is the "no skin" entry, so skins are offset by one
            val skin = skins[position - 1]
            selectedId.element = skin.id
            selectedName.element = skin.getString("name") ?: ""
            val skinData = skin.get("skin_data")
            // A missing or non-map skin_data falls back to the empty map. The copy is mutable so
            // that the optional top-level fields can be added to it.
            val skinMap = (skinData as? Map<*, *>) ?: defaultSkin
            val skinMapCopy = (skinMap as Map<String, String>).toMutableMap()
            skin.getString("free_space_icon_name")?.let { skinMapCopy.put("free_space_icon_name", it) }
            // Fields absent from the document are left out. background_pattern_type is stored as
            // the text of its Long, so 2 becomes "2".
            skin.getLong("background_pattern_type")?.let { skinMapCopy.put("background_pattern_type", it.toString()) }
            skin.getString("background_pattern_icon")?.let { skinMapCopy.put("background_pattern_icon", it) }
            skin.getString("background_pattern_icon_2")?.let { skinMapCopy.put("background_pattern_icon_2", it) }
            cardCanvas.setSkin(skinMapCopy)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
