package com.nortavex.app

import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn -B test -Pstart`, README): launches MainActivity under Robolectric with
 * the stand-ins of stubs/, waits for the library, prints the text the screen shows and writes a
 * screenshot to target/start-screen.png. -Dnortavex.media.folder=/path serves the WAV files of
 * that folder instead of the generated library.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class StartApp {
    @get:Rule
    val host = AppHostRule()

    @Test
    fun start() {
        host.start()
        val state = host.awaitLibrary()
        println("NortaVex started: ${state.songs.size} songs, ${state.songs.map { it.album }.distinct().size} albums")
        println("MusicService session controllers: ${host.playerControllers()}")
        println("update manifest (nortavex.updateUrl): ${host.updateServer?.url}")
        println("---- screen text ----")
        host.screenText().forEach(::println)
        println("---------------------")
        val png = host.screenshot(File(System.getProperty("nortavex.screenshot") ?: "target/start-screen.png"))
        println("screenshot: ${png.absolutePath}")
    }
}
