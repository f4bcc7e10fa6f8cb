package com.draridor.bingowin.ui.game

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import app.admin.MediaReleaseListener
import java.io.IOException
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.jvm.internal.Ref
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import androidx.appcompat.app.AppCompatActivity
import com.draridor.bingowin.R

// The live game screen; its own issue fills in the game
class BingoGameActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        /** Loads the next page of the points history, as My cards does, into this screen's history dialog. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            MyCardsActivity.loadHistoryPage(isLoading, endReached, progressBar, firestore, documentId, lastDocument, historyAdapter, emptyView, historyList, 3)
        }
    }

    val mainButtonSoundPath = "sounds/ui/main_button.mp3"
    lateinit var overlayLoading: View
    var currentAnimatorSet: AnimatorSet? = null
    var isNumberAnimating = false

    // Whether ball announcements are spoken; set by the voice switch
    var voiceEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bingo_game)
    }

    fun playSoundFile(path: String) {
        if (getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE).getBoolean("app_sound_enabled", true)) {
            try {
                val player = MediaPlayer()
                val descriptor = assets.openFd(path)
                player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                descriptor.close()
                player.setOnCompletionListener(MediaReleaseListener(3))
                player.prepare()
                player.start()
            } catch (e: IOException) {
                Log.e("SoundError", "No se pudo reproducir el archivo: $path", e)
            }
        }
    }
}
