/*
 * Wraps AudioManager focus calls for music playback and turns the system's focus events into
 * caller callbacks. requestFocus stores the caller's callbacks, registers this object as the
 * listener, asks for STREAM_MUSIC gain and reports grant or failure right away. Later,
 * onAudioFocusChange sends every loss kind to the lost-by-system callback and a regain to the
 * return-back callback. requireLoseFocus clears the stored callbacks before abandoning focus, so
 * events that still arrive call nothing.
 */
package com.galvimex.andwec.services.radio.handler

import android.media.AudioManager

class AudioFocusHandler(private val audioManager: AudioManager) : AudioManager.OnAudioFocusChangeListener {

    private var looseFocusBySystemCallback: (() -> Unit)? = null
    private var returnBackFocusCallback: (() -> Unit)? = null
    private var requestFocusCallback: (() -> Unit)? = null
    private var isRequireLoseFocus = false
    private var isRequestFocus = false
    private var isLooseRequestFocus = false

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Transient and can-duck losses are handled like a full loss, so even a short ducking
            // request runs the lost-by-system callback.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                looseFocusBySystemCallback?.invoke()
                isLooseRequestFocus = true
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                isLooseRequestFocus = false
                returnBackFocusCallback?.invoke()
            }
        }

    }

    fun requestFocus(onFocusGranted: () -> Unit,
                     onFocusReturnBack: () -> Unit,
                     onFocusRequestFailed: () -> Unit,
                     onLooseFocusBySystem: () -> Unit) {
        isRequestFocus = true
        isRequireLoseFocus = false
        looseFocusBySystemCallback = onLooseFocusBySystem
        returnBackFocusCallback = onFocusReturnBack
        requestFocusCallback = onFocusGranted
        audioManager.apply {
            // This handler is the listener, so later focus changes come back through
            // onAudioFocusChange; a result other than granted or failed calls neither callback.
            val result = requestAudioFocus(this@AudioFocusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            when (result) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    onFocusGranted.invoke()
                }
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    onFocusRequestFailed.invoke()
                }
            }
        }
    }

    fun requireLoseFocus() {
        isRequestFocus = false
        isRequireLoseFocus = true
        // Dropping the callbacks first means a focus event that arrives during or after abandoning
        // finds nulls and does nothing.
        requestFocusCallback = null
        returnBackFocusCallback = null
        looseFocusBySystemCallback = null
        audioManager.abandonAudioFocus(this)
    }

}
