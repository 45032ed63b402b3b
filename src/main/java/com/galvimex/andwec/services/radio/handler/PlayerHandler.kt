/*
 * Declares the playback controls a player exposes: start, pause, resume, stop and close.
 */
package com.galvimex.andwec.services.radio.handler

interface PlayerHandler {
    fun pause()
    fun stop()
    fun close()
    fun start()
    fun resume()
}
