package app.mainmenu

import com.draridor.bingowin.ui.main.MainActivity

// Guide list rows: a picked video plays on the main screen
class ItemClickHandler(
    private val activity: MainActivity,
    private val kind: Int
) : VideoItemListener {
    override fun onVideoSelected(videoName: String) {
        activity.playGuideVideo(videoName)
    }
}
