/*
 * Runs playback only while audio focus is held, and can restart it when focus comes back after a
 * system loss. Its own AudioFocusHandler reports focus changes through callbacks that update two
 * flags, isHasFocus and isPausedBySystem, and play reads these flags to decide whether to ask for
 * focus. stop and stopIfStarted give focus back and clear the stored callbacks.
 */
package com.galvimex.andwec.services.radio.handler

import android.media.AudioManager
import android.util.Log

class StartPlayHandler(audioManager: AudioManager, private val useLogs: Boolean = false) {

    private val audioFocusHandler: AudioFocusHandler = AudioFocusHandler(audioManager)
    private var isHasFocus: Boolean = false
    private var isPausedBySystem: Boolean = false

    /**
     * onLooseFocus runs on a system loss, and its result becomes isPausedBySystem: returning true
     * makes a later regain call playBlock again, while false leaves playback stopped.
     */
    fun play(playBlock: () -> Unit, onLooseFocus: () -> Boolean) {
        log("root resume")
        val resume: () -> Unit = {
            log("resume block")
            isPausedBySystem = false
            playBlock.invoke()
        }
        // If focus is already held, no new request is made and the block runs at once; otherwise
        // the block runs only from the grant callback.
        if (!isHasFocus) {
            log("has not focus")
            audioFocusHandler.requestFocus(onFocusGranted = {
                                               log("onFocusGranted")
                                               isPausedBySystem = false
                                               isHasFocus = true
                                               resume.invoke()
                                           },
                                           onFocusReturnBack = {
                                               log("onFocusReturnBack")
                                               isHasFocus = true
                                               if (isPausedBySystem) {
                                                   // Only a pause that onLooseFocus recorded restarts
                                                   // play; otherwise a regain just marks focus as held.
                                                   log("restart resume")
                                                   resume.invoke()
                                               }
                                           },
                                           onFocusRequestFailed = {
                                               log("onFocusRequestFailed")
                                               isHasFocus = false
                                           },
                                           onLooseFocusBySystem = {
                                               log("onLooseFocusBySystem")
                                               isHasFocus = false
                                               isPausedBySystem = onLooseFocus()
                                           })
        } else {
            log("has focus")
            resume.invoke()
        }
    }

    private fun log(msg: String) {
        if (useLogs) {
            // The tag is the class's canonical name, and hashCode tells apart the messages of
            // separate instances.
            Log.d(StartPlayHandler::class.java.canonicalName, "$msg  of class ${this.hashCode()}")
        }
    }

    fun stop() {
        log("stop  loose  focus")
        isHasFocus = false
        audioFocusHandler.requireLoseFocus()
    }

    fun stopIfStarted() {
        log("stopIfStarted  loose  focus isHasFocus:$isHasFocus")
        // A system pause also counts: focus is lost, but the callbacks are still stored, so
        // abandoning is what stops a later regain from restarting play.
        if (isHasFocus || isPausedBySystem) {
            stop()
        }
    }

}
