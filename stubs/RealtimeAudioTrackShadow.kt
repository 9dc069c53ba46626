// Stand-in for the device's audio output: an AudioTrack whose playback head advances with Robolectric's fake time.
package com.nortavex.stubs

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's ShadowAudioTrack reports every written frame as played at once, so ExoPlayer races
 * to the end. Here the head moves at the track's sample rate while playing (after stop() too, as
 * a device drains its buffer) and never passes the frames written.
 */
@Implements(AudioTrack::class)
class RealtimeAudioTrackShadow : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    /** Frames played up to [playingSinceMs], which is -1 while paused. */
    private var playedFrames = 0L
    private var playingSinceMs = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val written = super.getPlaybackHeadPosition().toLong()
        val played = if (playingSinceMs < 0) playedFrames
        else playedFrames + (SystemClock.elapsedRealtime() - playingSinceMs) * track.sampleRate / 1_000
        return minOf(written, played).toInt()
    }

    @Implementation
    override fun play() {
        super.play()
        if (playingSinceMs < 0) playingSinceMs = SystemClock.elapsedRealtime()
    }

    /** AudioTrack.pause() calls this native method before it changes the play state. */
    @Implementation
    protected fun native_pause() {
        playedFrames = getPlaybackHeadPosition().toLong()
        playingSinceMs = -1L
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedFrames = 0L
        if (playingSinceMs >= 0) playingSinceMs = SystemClock.elapsedRealtime()
    }
}
