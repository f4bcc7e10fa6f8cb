/*
 * Signs a user in with email and password through Firebase Authentication. The click handler
 * rejects blank fields, shows the shared loading dialog and calls loginUser. Success is handed to
 * AuthCompleteListener, while failure closes the dialog and shows a Spanish message chosen by
 * exception type; Back simply finishes the activity.
 */
package com.draridor.bingowin.ui.auth

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.admin.AuthCompleteListener
import app.admin.LoadingDialog
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R

class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the button listener can fire, so loginUser never reads it
     * uninitialised.
     */
    lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        auth = Firebase.auth

        val emailEditText: EditText = findViewById(R.id.email)
        val passwordEditText: EditText = findViewById(R.id.password)
        val loginButton: Button = findViewById(R.id.login_button)

        loginButton.setOnClickListener {
            val email = emailEditText.text.toString().trim()
            // Both values are trimmed, so a password typed as " abc1 " is sent as "abc1", and one
            // made only of spaces counts as empty.
            val password = passwordEditText.text.toString().trim()

            if (email.isEmpty() || password.isEmpty()) {
                showAlert("Error", "Por favor, completa todos los campos.")
                return@setOnClickListener
            }
            // The dialog is shown before the request starts, and each completion branch is
            // responsible for closing it.
            LoadingDialog.show(this, "Iniciando sesión...")
            loginUser(email, password)
        }
        onBackPressedDispatcher.addCallback(this) {
            onBackButtonClicked()
        }
    }

    private fun loginUser(email: String, password: String) {
        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops before the request completes.
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Kind 2 closes the loader, marks the admin session and opens MainActivity in a
                    // new task, so Back cannot return to the login.
                    AuthCompleteListener(this, 2).onComplete(task as Task<Any>)
                } else {
                    LoadingDialog.dismiss()
                    handleLoginError(task.exception)
                    Log.w("LoginActivity", "signInWithEmail:failure", task.exception)
                }
            }
    }
    private fun handleLoginError(exception: Exception?) {
        // Unknown accounts and wrong passwords get their own texts; a null exception or any other
        // type falls to the generic message.
        val errorMessage = when (exception) {
            is FirebaseAuthInvalidUserException -> "No existe una cuenta con este correo. Por favor, regístrate."
            is FirebaseAuthInvalidCredentialsException -> "La contraseña es incorrecta."
            else -> "Ocurrió un error. Por favor, inténtalo más tarde."
        }

        showAlert("Error de Inicio de Sesión", errorMessage)
    }

    fun showAlert(title: String, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Aceptar", null)
            .show()
    }

    /**
     * Registered as the back callback in onCreate, so Back closes the login screen instead of
     * running the default handling.
     */
    fun onBackButtonClicked() {
        finish()
    }
}
