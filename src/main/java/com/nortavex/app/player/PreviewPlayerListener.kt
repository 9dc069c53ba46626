/*
 * Watches one preview player and stops the whole preview through the service when that player is
 * interrupted by audio focus loss or noisy audio, or fails with a playback error.
 */
package com.nortavex.app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Both callbacks check identity against the service's current previewOutgoing and previewIncoming,
 * so events from a player no longer in either slot are ignored.
 */
internal class PreviewPlayerListener(
    private val player: ExoPlayer,
    private val service: MusicService,
) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Only pauses caused by audio focus loss or noisy audio end the preview.
        if (!playWhenReady &&
            (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY ||
                reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS) &&
            (player === service.previewOutgoing || player === service.previewIncoming)
        ) {
            service.stopPreview(false, "Previa detenida por una interrupción de audio.")
        }
    }

    /**
     * Any playback error stops the preview with true as the first argument, where the interruption
     * path passes false.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (player === service.previewOutgoing || player === service.previewIncoming) {
            service.stopPreview(true, "No se pudo reproducir la previa.")
        }
    }
}
