package com.nortavex.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.media3.common.MediaItem

/** What the playback and queue tests do in the app started by [host], as the user does, and what they read of the service's player. */
class PlaybackDriver(private val host: AppHostRule) {
    /** The mini player: the row whose tap opens the full player. */
    val miniPlayer: SemanticsMatcher
        get() = SemanticsMatcher("opens the player") {
            it.config.getOrNull(SemanticsActions.OnClick)?.label == "Abrir reproductor"
        }

    fun titleOf(item: MediaItem?): String? =
        host.uiState().songs.firstOrNull { it.id.toString() == item?.mediaId }?.title

    /** The title of the song the service's player is on. */
    fun playingTitle(): String? = titleOf(host.servicePlayer().currentMediaItem)

    /** The titles of the service player's queue (none while its timeline is being changed). */
    fun queueTitles(): List<String> = runCatching {
        host.servicePlayer().let { player -> List(player.mediaItemCount) { titleOf(player.getMediaItemAt(it)).orEmpty() } }
    }.getOrDefault(emptyList())

    /** Starts the app, opens the songs list and taps its first song; returns the queue once the service plays it. */
    fun playFirstSong(): List<String> {
        host.start(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)
        host.compose.onNode(hasText("Tus canciones") and hasClickAction()).performClick()
        host.compose.waitForIdle()
        val first = host.compose.onAllNodes(hasContentDescription("Más opciones de ", substring = true)).onFirst()
            .fetchSemanticsNode().config.getOrNull(SemanticsProperties.ContentDescription)!!
            .first().removePrefix("Más opciones de ")
        host.compose.onAllNodes(hasText(first)).onFirst().performClick()
        check(host.idleUntil { playingTitle() == first && host.servicePlayer().isPlaying }) {
            "the service does not play $first: ${playingTitle()} playing=${host.servicePlayer().isPlaying}"
        }
        return queueTitles()
    }

    /** Taps the mini player, as the user opens the full player. */
    fun openFullPlayer() {
        host.compose.onNode(miniPlayer).performClick()
        check(host.idleUntil(maxMs = 3_000) {
            host.compose.onAllNodes(hasContentDescription("Posición de la canción")).fetchSemanticsNodes().isNotEmpty()
        }) { "the full player did not open: ${host.screenText()}" }
    }
}
