package app.admin

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

// One image of the admin's Storage gallery: the row is built in code (image, then date), see AdminItemAdapter mode 0
class GalleryImageViewHolder(view: LinearLayout) : RecyclerView.ViewHolder(view)
