/*
 * Bound service that gives a local client control over playback: the binder hands back the service
 * itself, init creates a PlayerServiceCore, and each require call forwards to that core. Before
 * init, or after onDestroy, these calls do nothing and isPlaying reads false.
 */
package com.galvimex.andwec.services.radio

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class PlayService : Service() {

    private val binder = PlayServiceBinder()
    private var core: PlayerServiceCore? = null

    val isPlaying: Boolean
        get() = core?.isPlaying ?: false

    inner class PlayServiceBinder : Binder() {
        fun getService() = this@PlayService
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    fun init(playerData: RadioData, listener: OnStateChangeListener) {
        core = PlayerServiceCore(this, playerData, listener)
    }

    fun requireStart() {
        core?.requireStart(this)
    }

    fun requirePause() {
        core?.requirePause()
    }

    fun requireClose() {
        core?.requireClose()
    }

    fun requireResume() {
        core?.requireResume()
    }

    override fun onDestroy() {
        core?.onDestroy()
        core = null
        super.onDestroy()
    }
}
