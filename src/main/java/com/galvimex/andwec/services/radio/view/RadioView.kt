/*
 * Image button that shows the radio state and lets the user toggle it. A click switches between
 * ACTIVATED and PLAYING, updates the image and reports the new status to radioClickListener.
 * Player events from RadioManager move the view into the same states, so it also follows playback
 * started elsewhere. Every change of image, visibility and clickability goes through setStatus.
 */
package com.galvimex.andwec.services.radio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.galvimex.andwec.R
import com.galvimex.andwec.services.radio.OnStateChangeListener
import com.galvimex.andwec.services.radio.RadioManager

@SuppressLint("ViewConstructor")
class RadioView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), OnStateChangeListener {

    enum class Status(val text: String) {
        ACTIVATED("activated"), UNACTIVATED("unactivated"), PLAYING("playing")
    }

    /**
     * Called with the new status after the view has already switched to it.
     */
    var radioClickListener: ((Status) -> Unit)? = null

    private var currentStatus: Status? = null

    init {
        setOnClickListener {
            // Only ACTIVATED leads to PLAYING; PLAYING, UNACTIVATED and the initial null all lead
            // to ACTIVATED, so a first click before any status was set gives ACTIVATED.
            val status = when (currentStatus == Status.ACTIVATED) {
                true -> Status.PLAYING
                else -> Status.ACTIVATED
            }
            setStatus(status)
            radioClickListener?.invoke(status)
        }
        // This must come after setOnClickListener, which makes the view clickable; the view then
        // stays inert until a status is set.
        isClickable = false
        if (isInEditMode) {
            setImageResource(R.drawable.ic_radio_live)
        }
        // Follows the player, so commands from the notification show here too.
        RadioManager.addPlayerListener(this)
    }

    override fun onPlayerStarted() = setStatus(Status.PLAYING)

    override fun onPlayerPause() = setStatus(Status.ACTIVATED)

    /**
     * Loading leaves the shown status unchanged.
     */
    override fun onPlayerLoad() {}

    override fun onPlayerClosed() = setStatus(Status.ACTIVATED)

    fun setStatus(status: Status) {
        when (status) {
            Status.ACTIVATED -> {
                currentStatus = Status.ACTIVATED
                setImageResource(R.drawable.ic_radio_live)
                isVisible = true
                isClickable = true
            }
            Status.UNACTIVATED -> {
                currentStatus = Status.UNACTIVATED
                setImageResource(R.drawable.ic_radio_live)
                // UNACTIVATED hides the view and also turns off clicks, so it cannot be toggled
                // until another status is set.
                isVisible = false
                isClickable = false
            }
            Status.PLAYING -> {
                currentStatus = Status.PLAYING
                // While playing, the view shows the paused image.
                setImageResource(R.drawable.ic_radio_paused)
                isClickable = true
                isVisible = true
            }
        }
    }

    fun setColor(color: Int) {
    }
}
