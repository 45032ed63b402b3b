/*
 * Callbacks a player reports to its owner as playback loads, starts, pauses or closes.
 */
package com.galvimex.andwec.services.radio

interface OnStateChangeListener {
    fun onPlayerStarted()
    fun onPlayerPause()
    fun onPlayerLoad()
    fun onPlayerClosed()
}
