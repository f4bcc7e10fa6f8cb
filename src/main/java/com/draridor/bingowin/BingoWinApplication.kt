package com.draridor.bingowin

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import bingo.game.BingoMusicPlayer

import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.PersistentCacheSettings
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

/**
 * Clase de aplicación principal.
 * Controla el ciclo de vida en segundo plano y la música global.
 */
class BingoWinApplication : Application(), LifecycleEventObserver {

  /**
   * ProcessLifecycleOwner reports app-wide start and stop, so switching between activities does
   * not pause music.
   */
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when (event) {
          Lifecycle.Event.ON_START -> {
              // Reanudar música si estaba activa y pausada
              if (BingoMusicPlayer.musicEnabled && BingoMusicPlayer.mediaPlayer?.isPlaying == false) {
                  // A null player makes the isPlaying check false, so nothing resumes.
                  BingoMusicPlayer.mediaPlayer?.start()
                  // Mantener volumen bajo
                  BingoMusicPlayer.mediaPlayer?.setVolume(0.2f, 0.2f) 
              }
          }
          Lifecycle.Event.ON_STOP -> {
              // Pausar música al pasar a segundo plano
              if (BingoMusicPlayer.mediaPlayer?.isPlaying == true) {
                  BingoMusicPlayer.mediaPlayer?.pause()
              }
          }
          else -> {}
      }
  }

    override fun onCreate() {
        super.onCreate()
        
        val firestore = Firebase.firestore
        // Settings must be assigned before any other Firestore call, or Firestore throws
        // IllegalStateException; the cache cap is 10 * 1024 * 1024 = 10,485,760 bytes.
        val settings = FirebaseFirestoreSettings.Builder()
            .setLocalCacheSettings(
                PersistentCacheSettings.newBuilder()
                    .setSizeBytes(10 * 1024 * 1024L) // 10MB cap
                    .build()
            )
            .build()
        firestore.firestoreSettings = settings

        // The theme picked in settings (app_theme, an AppCompatDelegate mode) applies before the
        // first screen shows; with none stored the default mode stays.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
            .getInt("app_theme", AppCompatDelegate.getDefaultNightMode()))

        // Registra el observador para detectar cuando la app cruza de primer plano a segundo plano
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
