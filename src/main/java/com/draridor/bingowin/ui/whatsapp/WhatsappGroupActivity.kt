/*
 * Shows a loading spinner, then hands the activity to loadGroupData on an IO coroutine. The view
 * fields are public lateinit and are all assigned in onCreate before that coroutine starts, so
 * code holding the activity can reach them. openLink opens a link through any app that handles
 * ACTION_VIEW, and shows a tinted custom toast when that fails.
 */
package com.draridor.bingowin.ui.whatsapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import whatsapp.group.loadGroupData

class WhatsappGroupActivity : AppCompatActivity() {

    val firestore = Firebase.firestore
    lateinit var pbLoading: ProgressBar
    lateinit var contentScrollView: View
    lateinit var btnJoin: Button
    /**
     * Private, unlike the other views, because within this class only the click listener set in
     * onCreate uses it.
     */
    private lateinit var btnGoBack: Button
    lateinit var linkContainer: LinearLayout
    lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_whatsapp_group)
        val rootView: View = findViewById(R.id.whatsappGroupMainLayout)
        // Ajusta el padding a las barras del sistema
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Inicializar vistas
        pbLoading = findViewById(R.id.progress_bar)
        contentScrollView = findViewById(R.id.content_scrollview)
        btnJoin = findViewById(R.id.btn_join)
        btnGoBack = findViewById(R.id.btn_go_back)
        linkContainer = findViewById(R.id.link_container)
        statusText = findViewById(R.id.status_text)

        // Configurar el listener para el botón "Volver"
        btnGoBack.setOnClickListener { finish() }

        // Mostrar ProgressBar y ocultar el contenido inicialmente
        pbLoading.visibility = View.VISIBLE
        contentScrollView.visibility = View.GONE

        // Runs on Dispatchers.IO inside lifecycleScope, so it is cancelled when the activity is
        // destroyed; every view field is assigned above before it starts, since reading an
        // unassigned lateinit throws.
        lifecycleScope.launch(Dispatchers.IO) { loadGroupData(this@WhatsappGroupActivity) }
    }

    /**
     * Parses the link into a URI and starts whichever activity handles ACTION_VIEW for it; if none
     * does, startActivity throws ActivityNotFoundException, which is caught with any other
     * exception and reported as a toast instead of crashing.
     */
    fun openLink(link: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(intent)
        } catch (e: Exception) {
            showStyledToast(message = "No se pudo abrir el enlace.")
        }
    }

    /**
     * Inflates custom_toast_layout and tints its holder background with colorPrimaryContainer on a
     * mutated copy, so other uses of that drawable stay untinted, then shows it as a long toast.
     */
    fun showStyledToast(message: String) {
        val layout = layoutInflater.inflate(R.layout.custom_toast_layout, findViewById<ViewGroup>(R.id.toast_holder))
        val iconWrapper = layout.findViewById<View>(R.id.toast_holder)
        val backgroundDrawable = iconWrapper.background.mutate()
        val colorPrimaryContainer = ContextCompat.getColor(this, R.color.colorPrimaryContainer)
        backgroundDrawable.setTint(colorPrimaryContainer)
        iconWrapper.background = backgroundDrawable
        layout.findViewById<TextView>(R.id.toast_text).text = message
        Toast(applicationContext).apply {
            duration = Toast.LENGTH_LONG
            view = layout
            show()
        }
    }

    companion object {
        const val MAX_LINK_LENGTH = 0
    }
}
