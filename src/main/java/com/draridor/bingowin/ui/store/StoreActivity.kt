/*
 * Shows a store of skins grouped into categories, with a toggle between all skins and only owned
 * ones, plus a loyalty-points area. onCreate binds the views and wires the listeners. Each onStart
 * clears the points, hides the list and the points container, and starts runStoreDataLoader in the
 * lifecycle scope. updateCategoryList rebuilds the visible list from the categories field and
 * filterMode, so it must run again whenever either one changes. The companion holds Firestore
 * helpers for resolving the profile id and for paging the points history, plus a builder for an
 * icon-plus-text label.
 */
package com.draridor.bingowin.ui.store

import app.admin.PointsHistoryLoader
import app.admin.FailureListener
import app.admin.RecyclerAdapter
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import app.ui.dispatch.ModeDispatcher
import app.store.data.StoreCategoryItem
import app.store.data.runStoreDataLoader
import app.store.data.ShopAdapter
import app.store.data.StoreClickListener
import app.store.data.StoreFilter
import app.store.data.SkinConfirmListener
import app.store.data.PointsViewModelInitializer
import app.mycards.SuccessDispatcher
import dinamica.TypefaceSpan2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import app.bingo2.PointsViewModel

class StoreActivity : AppCompatActivity() {
    lateinit var rvStoreSkins: RecyclerView
    lateinit var loyaltyPointsLabel: TextView
    val firestore = Firebase.firestore
    val auth = Firebase.auth
    lateinit var btnInfoStore: ImageButton
    lateinit var btnPointsInfoStore: ImageButton
    lateinit var btnStoreBack: ImageButton
    lateinit var loyaltyPointsContainer: View
    lateinit var categoryAdapter: ShopAdapter
    /**
     * Full, unfiltered category list. updateCategoryList only reads it, so while it is still empty
     * any filter submits an empty list.
     */
    var categories: List<StoreCategoryItem> = emptyList()
    lateinit var btnFilterStoreAll: AppCompatButton
    lateinit var btnFilterMyStyles: AppCompatButton
    /**
     * Nothing restores this from savedInstanceState, so a recreated activity always starts on ALL.
     */
    var filterMode: StoreFilter = StoreFilter.ALL
    /**
     * Functions client bound to this region, so callables invoked through it go to that region's
     * deployment.
     */
    val functions = Firebase.functions("southamerica-east1")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_store)

        val main = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(main, ModeDispatcher(6))

        btnPointsInfoStore = findViewById(R.id.btnPointsInfoStore)
        btnStoreBack = findViewById(R.id.btnStoreBack)
        btnInfoStore = findViewById(R.id.btnInfoStore)
        loyaltyPointsLabel = findViewById(R.id.loyaltyPointsLabel)
        loyaltyPointsContainer = findViewById(R.id.loyaltyPointsContainer)
        rvStoreSkins = findViewById(R.id.rvStoreSkins)
        btnFilterStoreAll = findViewById(R.id.btnFilterStoreAll)
        btnFilterMyStyles = findViewById(R.id.btnFilterMyStyles)

        // Configuración del RecyclerView
        categoryAdapter = ShopAdapter(SkinConfirmListener(this, 4), 0)
        // Vertical list with one row per category; the adapter is set once, and later changes
        // arrive through submitList.
        rvStoreSkins.layoutManager = LinearLayoutManager(this)
        rvStoreSkins.adapter = categoryAdapter

        btnStoreBack.setOnClickListener { finish() }

        btnInfoStore.setOnClickListener(StoreClickListener(this, 1))

        btnPointsInfoStore.setOnClickListener(StoreClickListener(this, 2))

        // The mode is set before both calls because updateFilterButtons and updateCategoryList
        // each read filterMode.
        btnFilterStoreAll.setOnClickListener {
            filterMode = StoreFilter.ALL
            updateFilterButtons()
            updateCategoryList()
        }

        btnFilterMyStyles.setOnClickListener {
            filterMode = StoreFilter.MY_STYLES
            updateFilterButtons()
            updateCategoryList()
        }

        loyaltyPointsContainer.setOnClickListener(StoreClickListener(this, 5))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so store data reloads each time.
        // updateFilterButtons re-applies the styling for the mode kept from before.
        loadStoreData()
        updateFilterButtons()
    }

    fun updateCategoryList() {
        // A category with 3 skins, 1 of them owned, keeps 3 under ALL and 1 under MY_STYLES. A
        // category with no owned skins is dropped under MY_STYLES, and one with no skins is
        // dropped in both modes. Kept categories are copied with every field unchanged except
        // skins.
        val filtered = categories.mapNotNull { cat ->
            val items = when (filterMode) {
                StoreFilter.ALL -> cat.skins
                StoreFilter.MY_STYLES -> cat.skins.filter { it.isOwned }
            }
            if (items.isEmpty()) null
            else StoreCategoryItem(
                id = cat.id,
                name = cat.name,
                order = cat.order,
                skins = items,
                colorGradientUp = cat.colorGradientUp,
                colorGradientDown = cat.colorGradientDown,
                borderColor = cat.borderColor
            )
        }
        categoryAdapter.submitList(filtered)
    }

    fun loadStoreData() {
        // Points are cleared and the list and container hidden before the load starts; this method
        // never makes them visible again.
        getPointsViewModel().setPoints(null)
        rvStoreSkins.visibility = View.GONE
        loyaltyPointsContainer.visibility = View.INVISIBLE

        // lifecycleScope cancels the coroutine when the activity is destroyed. The loader receives
        // both the activity and the running coroutine scope.
        lifecycleScope.launch { runStoreDataLoader(this@StoreActivity, this) }
    }

    fun getPointsViewModel(): PointsViewModel {
        // The first call runs PointsViewModelInitializer; later calls return the same instance.
        return pointsViewModel.value
    }

    fun updateFilterButtons() {
        // colorAll is the text and icon tint for the unselected button, and fondoA is the tint for
        // the selected one.
        val colorAll = ContextCompat.getColor(this, R.color.all_color_24)
        val fondoA = ContextCompat.getColor(this, R.color.fondo_c)

        // Reset states
        btnFilterStoreAll.setBackgroundResource(R.drawable.btn_toggle_unselected)
        btnFilterStoreAll.setTextColor(colorAll)
        btnFilterStoreAll.setCompoundDrawableTintList(ColorStateList.valueOf(colorAll))

        btnFilterMyStyles.setBackgroundResource(R.drawable.btn_toggle_unselected)
        btnFilterMyStyles.setTextColor(colorAll)
        btnFilterMyStyles.setCompoundDrawableTintList(ColorStateList.valueOf(colorAll))

        // Both buttons are reset first, so only the button for the current mode ends up styled as
        // selected.
        when (filterMode) {
            StoreFilter.ALL -> {
                btnFilterStoreAll.setBackgroundResource(R.drawable.btn_toggle_selected)
                btnFilterStoreAll.setTextColor(fondoA)
                btnFilterStoreAll.setCompoundDrawableTintList(ColorStateList.valueOf(fondoA))
            }

            StoreFilter.MY_STYLES -> {
                btnFilterMyStyles.setBackgroundResource(R.drawable.btn_toggle_selected)
                btnFilterMyStyles.setTextColor(fondoA)
                btnFilterMyStyles.setCompoundDrawableTintList(ColorStateList.valueOf(fondoA))
            }
        }
    }

    var cachedKey: String? = null

    var lastRefreshTime: Long = 0

    /**
     * Lazy, so the initializer runs on the first getPointsViewModel call, which is the first
     * loadStoreData from onStart.
     */
    val pointsViewModel: Lazy<PointsViewModel> = lazy(PointsViewModelInitializer(this, 11))

    var isActive = false

    companion object {

        @JvmField
        val placeholderInt: Int = 0

        /**
         * First tries the profile document keyed by the user's email, and accepts it only if its
         * currentAuthUID equals the signed-in uid. A missing email, a missing document or a
         * mismatched uid falls through to a query for any profile holding that uid, and the first
         * match's document id is returned. With no match it throws, and Firestore errors surface
         * from await as exceptions.
         */
        suspend fun resolveUserProfileId(activity: StoreActivity, user: FirebaseUser): String {
            val authUID = user.uid;
            val currentEmail = user.email;
            if (currentEmail != null) { val directDocRef = activity.firestore.collection("user_profiles").document(currentEmail); val directSnapshot = directDocRef.get().await(); if (directSnapshot.exists() && directSnapshot.getString("currentAuthUID") == authUID) { return currentEmail } }; val querySnapshot = activity.firestore.collection("user_profiles").whereEqualTo("currentAuthUID", authUID).limit(1).get().await(); if (querySnapshot.isEmpty) { throw Exception("No se pudo encontrar el perfil del usuario.") }; return querySnapshot.documents[0].id
        }

        /**
         * A single space carries a bottom-aligned ImageSpan at [0,1), and " suffix" follows with
         * the typeface span. For suffix "Pts" the label has 5 characters, and the typeface covers
         * [1,5). The TypefaceSpan constructor that takes a Typeface exists only from API 28, so
         * older versions use TypefaceSpan2 instead.
         */
        fun buildSpannedLabel(suffix: String, removeBgDrawable: Drawable, typeface: Typeface): SpannableStringBuilder {
            val label = SpannableStringBuilder();
            val iconPart = " ";
            label.append(iconPart);
            label.setSpan(ImageSpan(removeBgDrawable, ImageSpan.ALIGN_BOTTOM), 0, iconPart.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            val defPart = " $suffix";
            val start = label.length;
            label.append(defPart);
            val end = label.length;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                label.setSpan(TypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                label.setSpan(TypefaceSpan2(typeface, 6), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            };
            return label
        }

        /**
         * Loads one page of 10 history entries, newest first. It returns at once while a load is
         * in progress or after the end has been reached. It sets isLoading itself but never clears
         * it. The same Ref holders go to the success and failure listeners, so any reset of the
         * flags or of the cursor has to come from them.
         */
        fun loadLoyaltyHistory(isLoading: Ref.BooleanRef, noMoreData: Ref.BooleanRef, historyLoadingView: View, firestore: FirebaseFirestore, profileId: String, lastVisible: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, historyEmptyPlaceholder: TextView, historyRecyclerView: RecyclerView) {
            if (isLoading.element || noMoreData.element) return;
            isLoading.element = true;
            historyLoadingView.visibility = View.VISIBLE;
            val query = firestore.collection("loyalty_points").document(profileId).collection("history").orderBy("timestamp", Query.Direction.DESCENDING).limit(10L);
            // With no cursor this fetches the first page. Otherwise it starts after lastVisible:
            // if that holds the 10th document, the next call returns entries 11 to 20.
            val finalQuery = if (lastVisible.element != null) { query.startAfter(lastVisible.element!!) } else { query };
            finalQuery.get().addOnSuccessListener(SuccessDispatcher(PointsHistoryLoader(historyLoadingView, isLoading, noMoreData, historyAdapter, historyEmptyPlaceholder, historyRecyclerView, lastVisible, 5), 8)).addOnFailureListener(FailureListener(historyLoadingView, isLoading, historyAdapter, historyEmptyPlaceholder, 5))
        }
    }

}
