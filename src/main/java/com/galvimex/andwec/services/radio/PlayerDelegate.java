package com.galvimex.andwec.services.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.galvimex.andwec.services.radio.handler.StartPlayHandler;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Plays the radio stream with a MediaPlayer while audio focus is held, and reports starts and
 * pauses to the service core.
 */
public class PlayerDelegate {

    private static final String TAG = "PlayerDelegate";

    private final PlayerServiceCore core;
    private final StartPlayHandler startPlayHandler;
    private MediaPlayer mediaPlayer;
    /**
     * True once the stream is prepared, until it is stopped, reset or fails.
     */
    private boolean prepared = false;
    /**
     * Whether the stream should start once it is prepared.
     */
    private boolean startWhenPrepared = false;
    private Function0<Unit> onError;

    public PlayerDelegate(PlayService service, PlayerServiceCore core, AudioManager audioManager) {
        this.core = core;
        this.startPlayHandler = new StartPlayHandler(audioManager, false);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void initMediaPlayer(final Function0<Unit> onCompletion, final Function0<Unit> onError) {
        this.onError = onError;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A prepared stream starts at once, unless paused or stopped while preparing.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startWhenPrepared) {
                startPlayer();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            startPlayHandler.stopIfStarted();
            onCompletion.invoke();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "player error " + what + "/" + extra);
            prepared = false;
            startPlayHandler.stopIfStarted();
            onError.invoke();
            return true;
        });
    }

    /**
     * Prepares the stream at url; it starts playing when ready.
     */
    public void setUrl(String url) {
        prepared = false;
        startWhenPrepared = true;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "cannot play " + url, e);
            onError.invoke();
        }
    }

    /**
     * Starts once audio focus is granted. Losing focus pauses, and focus coming back plays again.
     */
    public void startPlayer() {
        startWhenPrepared = true;
        if (!prepared) {
            return;
        }
        startPlayHandler.play(() -> {
            if (prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            core.onPlayerStarted();
            return Unit.INSTANCE;
        }, () -> {
            if (isPlaying()) {
                mediaPlayer.pause();
                core.onPlayerPaused();
                return true;
            }
            return false;
        });
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        startPlayHandler.stopIfStarted();
        core.onPlayerPaused();
    }

    public void stopPlayer() {
        startWhenPrepared = false;
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
        startPlayHandler.stopIfStarted();
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
