package com.nortavex.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode

// Holds every argument of the full player content so it can be run again with the same values.
class FullPlayerContentRestartLambda(
	val song: Song,
	val djStatusLabel: String,
	val secondaryLabel: String,
	val isFavorite: Boolean,
	val highPerformanceMode: Boolean,
	val playbackMode: PlaybackMode,
	val mutedText: Color,
	val playButtonColor: Color,
	val favoriteTint: Color,
	val playPauseScale: Float,
	val favoriteScale: Float,
	val queueLabel: String,
	val timerRemainingMs: Long,
	val onTogglePlayPause: () -> Unit,
	val onPrevious: () -> Unit,
	val onNext: () -> Unit,
	val onToggleShuffle: () -> Unit,
	val onCycleRepeat: () -> Unit,
	val onToggleFavorite: () -> Unit,
	val onShowSleepTimer: () -> Unit,
	val onShowQueue: () -> Unit,
	val onBack: () -> Unit,
	val onShowDetails: () -> Unit,
	val itemContent: @Composable (ColumnScope.() -> Unit),
	val timeline: @Composable (() -> Unit),
	val addToPlaylist: @Composable (() -> Unit),
	val changed: Int,
	val changed1: Int,
	val defaultMask: Int,
) : (Composer, Int) -> Unit {
	/**
	 * Each run rebuilds the content from the values fixed at construction; only the composer and
	 * force change between runs.
	 */
	override fun invoke(composer: Composer, force: Int) {
		// Arguments are positional, so this order must track FullPlayerContentBlock's parameter
		// order; changed, changed1 and defaultMask pass through untouched.
		FullPlayerContentBlock(
			song, djStatusLabel, secondaryLabel, isFavorite, highPerformanceMode, playbackMode,
			mutedText, playButtonColor, favoriteTint, playPauseScale, favoriteScale, queueLabel,
			timerRemainingMs, onTogglePlayPause, onPrevious, onNext, onToggleShuffle, onCycleRepeat,
			onToggleFavorite, onShowSleepTimer, onShowQueue, onBack, onShowDetails, itemContent,
			timeline, addToPlaylist, changed, changed1, defaultMask, composer, force
		)
	}
}
