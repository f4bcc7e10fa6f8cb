/*
 * Hosts a vertical RecyclerView fed by ShopAdapter beside a price calculator made of two SeekBars,
 * and starts SurveyLoader with this activity. onCreate must set binding first, because the
 * companion functions read the activity's binding and private fields. setupSliders places the
 * price slider, attaches one listener to both sliders and calls updateTotals. updateTotals turns
 * the slider positions into a discounted total formatted as bolívares.
 */
package com.draridor.bingowin.ui.surveys

import app.store.data.ShopAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.ErrorRecoveryBlock
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import databinding.ActivitySurveysBinding
import kotlinx.coroutines.launch
import surveys.PriceSliderListener
import app.draridor.surveys.SurveyLoader
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class SurveysActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; loadSurveys, setupSliders and updateTotals all read it, so calling any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySurveysBinding

    val firestore = Firebase.firestore
    val auth: FirebaseAuth = Firebase.auth

    val adapter = ShopAdapter(ErrorRecoveryBlock(this))

    private var price = 150.0
    /**
     * Fixed discount used by updateTotals: 35 means the total shown is 65% of the subtotal.
     */
    private var discountPercent = 35

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivitySurveysBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val rootView: View = findViewById(R.id.surveysMainLayout)
        // Ajusta el padding a las barras del sistema
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SurveysActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@SurveysActivity.adapter
            isNestedScrollingEnabled = false
        }

        // setupSliders is not a suspend function; launching it in lifecycleScope runs it on the
        // main thread and cancels it if the activity is destroyed first.
        lifecycleScope.launch() {
            // Configura los SeekBar con los valores iniciales
            setupSliders(this@SurveysActivity)
        }

        loadSurveys()
    }

    fun loadSurveys() {
        binding.progressBar.visibility = View.VISIBLE
        Log.d("SurveysActivity", "Iniciando carga de encuestas...")
        // SurveyLoader receives the whole activity and runs in lifecycleScope, so loading stops
        // with the activity; the progress bar is made visible just before it starts.
        lifecycleScope.launch { SurveyLoader(this@SurveysActivity).load() }
    }

    companion object {
        const val MAX_PERCENT_OFFSET = 0

        // Muestra los montos del SeekBar en formato moneda
        fun setupSliders(activity: SurveysActivity) {
            // Definir la moneda (Bolívares venezolanos)
            val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale("es", "VE")) // Define el simbolo de moneda a usar
            format.maximumFractionDigits = 2 // Solo 2 decimales
            format.currency = Currency.getInstance("VES") // Define la moneda específica igual al locale

            val maxProgress = activity.binding.priceSeekBar.max // para validar
            // Truncates price to an Int and caps it at the slider maximum: with price 150.0 and a
            // max of 100 the slider starts at 100, and with a max of 200 it starts at 150.
            val initialProgress = activity.price.toInt().coerceAtMost(maxProgress)
            activity.binding.priceSeekBar.progress = initialProgress
            val listener = PriceSliderListener(activity, format) // Pasar NumberFormat específico
            activity.binding.priceSeekBar.setOnSeekBarChangeListener(listener)
            activity.binding.quantitySeekBar.setOnSeekBarChangeListener(listener)
            // Fills the price, quantity and total texts right away, before either slider is moved.
            updateTotals(activity, format) // Llamada para inicializar textos y total
        }

        /**
         * Reads both slider positions on every call instead of caching them, so the result is
         * current whichever slider changed. Example: price 150 and quantity 2 give a subtotal of
         * 300, a 35% discount of 105 and a total of 195; quantity 0 gives 0.
         */
        fun updateTotals(activity: SurveysActivity, format: NumberFormat) {
            // Obtener valores de los SeekBar
            val basePrice = activity.binding.priceSeekBar.progress.toDouble()
            val qty = activity.binding.quantitySeekBar.progress
            val subtotal = basePrice * qty

            // Calcular monto de descuento y total final
            val discountAmount = subtotal * (activity.discountPercent / 100.0)
            val finalTotal = subtotal - discountAmount

            val formattedPrice = basePrice.toInt().toString()

            // Actualiza los textos dinámicos
            activity.binding.priceText.text = formattedPrice
            activity.binding.quantityText.text = qty.toString()
            activity.binding.totalText.text = format.format(finalTotal) // Total con descuento en formato moneda
        }
    }

    fun showStyledToast(iconTintColorResId: Int, message: String) {
        // With a non-null root this inflate overload attaches the layout to that view and returns
        // the root; if the activity has no toast_holder, the new layout itself is returned.
        val layout = layoutInflater.inflate(R.layout.custom_toast_layout, findViewById<ViewGroup>(R.id.toast_holder))

        val iconWrapper = layout.findViewById<View>(R.id.toast_holder)
        // mutate gives this drawable its own state, so the tint does not reach other views sharing
        // the same background resource.
        val backgroundDrawable = iconWrapper.background.mutate()
        val iconTint = ContextCompat.getColor(this, iconTintColorResId)
        backgroundDrawable.setTint(iconTint)
        iconWrapper.background = backgroundDrawable

        val colorOnSurface = ContextCompat.getColor(this, R.color.colorOnSurface)

        layout.findViewById<TextView>(R.id.toast_text).apply {
            text = message
            setTextColor(colorOnSurface)
        }

        Toast(applicationContext).apply {
            duration = Toast.LENGTH_LONG
            view = layout
            show()
        }
    }
}
