/*
 * Builds the player's audio sink around one shared DjEffectsAudioProcessor. It turns off offload,
 * because offloaded audio is not run through audio processors, and it disables float output. The
 * enableFloatOutput and enableAudioTrackPlaybackParams arguments are ignored.
 */
package com.nortavex.app.player

import android.content.Context
import android.os.Build
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioOffloadSupport
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * Routes playback through the DJ effects processor, keeping 16-bit output
 * and with offload and AudioTrack playback params disabled.
 */
class DjRenderersFactory(
    context: Context,
    private val processor: DjEffectsAudioProcessor,
) : DefaultRenderersFactory(context) {
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink {
        val sink = DefaultAudioSink.Builder(context)
            .setAudioProcessors(arrayOf(processor))
            .setEnableFloatOutput(false)
            .setEnableAudioTrackPlaybackParams(false)
            .setAudioOffloadSupportProvider { _, _ ->
                AudioOffloadSupport.DEFAULT_UNSUPPORTED
            }
            .build()
        // setOffloadMode is only available from API 29. Older releases rely solely on the offload
        // support provider reporting every format as unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sink.setOffloadMode(DefaultAudioSink.OFFLOAD_MODE_DISABLED)
        }
        return sink
    }
}
