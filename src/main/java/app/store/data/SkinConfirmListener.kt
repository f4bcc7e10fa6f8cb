package app.store.data

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import callbacks.SkinClickListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.store.StoreActivity

/**
 * The store's skin click (kind 4): a confirmation dialog that equips an owned skin or buys the
 * skin for its points. The confirm button hands the choice to SkinPurchaseClickListener, which
 * closes the dialog.
 */
class SkinConfirmListener(val activity: StoreActivity, val kind: Int) : SkinClickListener {
    override fun invoke(skin: StoreSkinItem) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_victory)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val ivIcon = dialog.findViewById<ImageView>(R.id.ivVicDialogIcon)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvVicDialogTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvVicDialogMessage)
        val btnCancel = dialog.findViewById<Button>(R.id.btnVicCancel)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnVicConfirm)
        dialog.findViewById<Button>(R.id.btnVicSecondary).visibility = View.GONE
        ivIcon.setImageResource(R.drawable.ic_babycoin_store_list)
        // An owned skin is only equipped (kind 0); any other is bought and equipped (kind 1).
        if (skin.isOwned) {
            tvTitle.text = "Equipar estilo"
            tvMessage.text = "¿Quieres usar \"${skin.name}\" en tus cartones?"
            btnConfirm.text = "Equipar"
            btnConfirm.setOnClickListener(SkinPurchaseClickListener(dialog, activity, skin, 0))
        } else {
            tvTitle.text = "Comprar estilo"
            tvMessage.text = "¿Comprar \"${skin.name}\" por ${skin.pointCost} puntos?"
            btnConfirm.text = "Comprar"
            btnConfirm.setOnClickListener(SkinPurchaseClickListener(dialog, activity, skin, 1))
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
