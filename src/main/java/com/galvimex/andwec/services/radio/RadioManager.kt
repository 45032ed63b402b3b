/*
 * A process-wide singleton that binds to PlayService on demand, configures it with the stream
 * chosen from the app's init data, and forwards the service's player events to weakly held
 * listeners. init must run before radioData, start or stop, because context is lateinit. The first
 * start binds and then configures and starts the service once the binder arrives; later starts
 * only resume the bound service. Stopping, a closed player or a service disconnect resets the
 * connection fields, so the next start binds again.
 */
package com.galvimex.andwec.services.radio

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.helpers.LocaleHelper
import com.galvimex.andwec.services.radio.handler.PlayerHandler
import java.lang.ref.WeakReference

object RadioManager : PlayerHandler {

    private lateinit var context: Application
    private var playService: PlayService? = null
    private var serviceConnection: ServiceConnection? = null
    private val playerStateHelperListeners: MutableList<WeakReference<OnStateChangeListener>> = mutableListOf()
    private var isConnectingNow: Boolean = false
    /**
     * A bind may begin only when none is pending and no service is held, so a start made while a
     * bind is pending does nothing.
     */
    private val isCanConnect: Boolean
        get() = !isConnectingNow && playService == null

    val isPlaying: Boolean
        get() = playService?.isPlaying ?: false

    val radioData: RadioData?
        get() {
            val init = MelsazaApplication.getInit(context)
            if (init.isRadioActivated) {
                // A French default language selects urlFr, and any other language selects urlEn; a
                // missing URL or a deactivated radio yields null.
                val radioUrl = if (LocaleHelper.isFrenchDefaultLanguage(context)) {
                    init.radio?.urlFr
                } else {
                    init.radio?.urlEn
                }
                return radioUrl?.let { RadioData(it, context.getString(R.string.app_name)) }
            }
            return null
        }

    private fun connect(pendingBlock: (radioService: PlayService) -> Unit) {
        if (isCanConnect) {
            serviceConnection = object : ServiceConnection {

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    // This assumes the binder returned by PlayService is a PlayServiceBinder.
                    playService = (service as PlayService.PlayServiceBinder).getService()
                    isConnectingNow = false
                    pendingBlock(playService!!)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    clear()
                }
            }
            // The flag is set before bindService, so a second connect made before
            // onServiceConnected is rejected by isCanConnect.
            isConnectingNow = true
            context.bindService(Intent(context, PlayService::class.java), serviceConnection!!, Context.BIND_AUTO_CREATE)
        }
    }

    @JvmStatic
    fun init(context: Application) {
        this.context = context
    }

    override fun stop() {
        serviceConnection?.let {
            context.unbindService(it)
        }
        // State is reset even when no connection exists, so stop is harmless when called
        // repeatedly.
        clear()
    }

    override fun start() {
        // With no radio data available, start returns without binding.
        val radioData = radioData ?: return
        Log.d("ttt", "start : $radioData")
        if (playService == null) {
            connect { playService ->
                playService.apply {
                    init(radioData, object : OnStateChangeListener {
                        override fun onPlayerLoad() {
                            Log.d("ttt", "onPlayerLoad")
                            invokeCallback { it.onPlayerLoad() }
                        }

                        override fun onPlayerStarted() {
                            Log.d("ttt", "onPlayerStarted")
                            invokeCallback { it.onPlayerStarted() }
                        }

                        override fun onPlayerPause() {
                            Log.d("ttt", "onPlayerPause")
                            invokeCallback { it.onPlayerPause() }
                        }

                        override fun onPlayerClosed() {
                            Log.d("ttt", "onPlayerClosed")
                            invokeCallback { it.onPlayerClosed() }
                            // Listeners hear onPlayerClosed before the unbind, and the cleared
                            // state lets a later start rebind.
                            stop()
                        }
                    })
                    requireStart()
                }
            }
        } else {
            // An already bound service is resumed instead of being initialised again.
            playService!!.requireResume()
        }
    }

    override fun pause() {
        playService?.requirePause()
    }

    override fun close() {
        playService?.requireClose()
    }

    override fun resume() {
        playService?.requireResume()
    }

    private fun invokeCallback(block: (listener: OnStateChangeListener) -> Unit) {
        val iterator = playerStateHelperListeners.iterator()
        while (iterator.hasNext()) {
            val callBack = iterator.next().get()
            if (callBack != null) {
                block.invoke(callBack)
            } else {
                // Listeners that have been garbage collected are pruned during dispatch.
                iterator.remove()
            }
        }
    }

    fun addPlayerListener(onStateChangeListener: OnStateChangeListener) {
        // Only a weak reference is kept, so the caller must hold the listener elsewhere or it
        // silently stops receiving events.
        playerStateHelperListeners.add(WeakReference(onStateChangeListener))
    }

    private fun clear() {
        playService = null
        serviceConnection = null
        isConnectingNow = false
    }
}
