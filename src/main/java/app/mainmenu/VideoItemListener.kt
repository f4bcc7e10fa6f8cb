package app.mainmenu

// Told which guide video was picked in the guide list
interface VideoItemListener {
    fun onVideoSelected(videoName: String)
}
