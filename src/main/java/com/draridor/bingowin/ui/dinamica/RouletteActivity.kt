package com.draridor.bingowin.ui.dinamica

import android.os.Bundle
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

// The roulette screen; its own issue fills it in
class RouletteActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_INDEX = 0

        /** Loads the next page of the points history, as My cards does, into this screen's history dialog. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            MyCardsActivity.loadHistoryPage(isLoading, endReached, progressBar, firestore, documentId, lastDocument, historyAdapter, emptyView, historyList, 2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roulette)
    }
}
