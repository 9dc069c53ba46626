package com.nortavex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 5: songs play in MusicService through the view model's controller; the mini and full player drive them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class PlaybackTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose
    private val player get() = host.servicePlayer()
    private val play = PlaybackDriver(host)

    @Test
    fun tappingASongPlaysItAndTheMiniPlayerMovesInTheQueue() {
        val queue = play.playFirstSong()
        assertEquals(6, queue.size)
        compose.onNode(play.miniPlayer and hasText(queue[0])).assertIsDisplayed()

        compose.onNode(hasContentDescription("Siguiente")).performClick()
        check(host.idleUntil { play.playingTitle() == queue[1] && player.isPlaying }) { "next did not move on" }
        compose.onNode(play.miniPlayer and hasText(queue[1])).assertIsDisplayed()

        compose.onNode(hasContentDescription("Anterior")).performClick()
        check(host.idleUntil { play.playingTitle() == queue[0] }) { "previous did not move back" }
        compose.onNode(play.miniPlayer and hasText(queue[0])).assertIsDisplayed()
    }
}
