package com.draridor.bingowin.ui.dinamica

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.admin.FailureListener
import app.admin.PointsHistoryLoader
import app.admin.RecyclerAdapter
import app.mycards.SuccessDispatcher
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlin.jvm.internal.Ref
import androidx.appcompat.app.AppCompatActivity
import com.draridor.bingowin.R

// The roulette screen; its own issue fills it in
class RouletteActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_INDEX = 0

        /** Loads the next page of ten points-history entries, newest first, after lastDocument. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            if (isLoading.element || endReached.element) return
            isLoading.element = true
            progressBar.visibility = View.VISIBLE
            val query = firestore.collection("loyalty_points").document(documentId).collection("history")
                .orderBy("timestamp", Query.Direction.DESCENDING).limit(10)
            val last = lastDocument.element
            (if (last != null) query.startAfter(last) else query).get()
                .addOnSuccessListener(SuccessDispatcher(PointsHistoryLoader(progressBar, isLoading, endReached, historyAdapter, emptyView, historyList, lastDocument, 2), 8))
                .addOnFailureListener(FailureListener(progressBar, isLoading, historyAdapter, emptyView, 2))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roulette)
    }
}
