package app.click

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import app.admin.AdminItemAdapter
import app.callbacks.ResultHandler
import app.admin.StorageImageInfo
import com.bumptech.glide.Glide
import com.draridor.bingowin.ui.admin.AdminActivity
import app.mainmenu.VideoItemListener

// Row clicks of the shared list adapter, selected by kind; 6 shows a gallery image full size, 14 plays the guide video of the row
class ActionClickListener(
    private val kind: Int,
    private val ref1: Any,
    private val ref2: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // ref1 is the admin screen and ref2 the tapped image of its Storage gallery.
            6 -> {
                val dialog = Dialog(ref1 as AdminActivity)
                val imageView = ImageView(ref1)
                imageView.adjustViewBounds = true
                Glide.with(ref1).load((ref2 as StorageImageInfo).url).into(imageView)
                dialog.setContentView(imageView)
                dialog.show()
            }
            // ref1 is the row's text and ref2 the adapter, whose payload handles the row (the card manager's results).
            8 -> ((ref2 as AdminItemAdapter).payload as ResultHandler).invoke(ref1 as String)
            // ref1 is the row's video name and ref2 the adapter, whose data is the guide listener.
            14 -> ((ref2 as AdminItemAdapter).data as VideoItemListener).onVideoSelected(ref1 as String)
        }
    }
}
