/*
 * Draws a full-width row of navigation items, one for each tab of the enum below, on a surface
 * picked by LocalHighPerformanceMode. Each item compares its tab's destination with
 * selectedDestination to choose the filled or the outline icon. A click only reports the tab's
 * destination through onSelectDestination. The caller owns the selection, so the highlight moves
 * only once it passes a new selectedDestination back in.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect

/**
 * The bottom tabs (Inicio, Explorar, Buscar, Biblioteca), blurred over the content registered with
 * blurState. In high-performance mode the blur is skipped for a plain translucent background.
 */
@Composable
internal fun SpotifyBottomNavigation(
    blurState: HazeState,
    selectedDestination: LibraryDestination,
    onSelectDestination: (LibraryDestination) -> Unit,
) {
    val background = MaterialTheme.colorScheme.background
    // The mode is read during composition, so switching it swaps the surface on the next
    // recomposition without any other change.
    val surfaceModifier = if (LocalHighPerformanceMode.current) {
        // Nearly opaque (alpha 0.96), so little of the content shows through once the blur is
        // skipped.
        Modifier.background(background.copy(alpha = 0.96f))
    } else {
        // The tint's alpha of 0.72 over a 24 dp blur lets more of the content show through than
        // the 0.96 fallback does.
        Modifier.hazeEffect(
            state = blurState,
            style = HazeStyle(
                backgroundColor = background,
                tint = HazeTint(background.copy(alpha = 0.72f)),
                blurRadius = 24.dp,
            ),
        )
    }
    // The surface modifier comes before navigationBarsPadding, so the background or blur reaches
    // under the system navigation bar while the items sit above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(surfaceModifier)
            .navigationBarsPadding()
            .padding(horizontal = 8.dp),
    ) {
        // Tabs appear left to right in the enum's declaration order, so reordering the entries
        // reorders the bar.
        SpotifyBottomNavigationTab.entries.forEach { tab ->
            val selected = selectedDestination == tab.destination
            // The indicator is transparent, so a selected tab is marked only by its primary color
            // and the selected icon. The icon has no content description because the label text
            // already names the item.
            NavigationBarItem(
                selected = selected,
                onClick = { onSelectDestination(tab.destination) },
                icon = {
                    Icon(
                        imageVector = if (selected) tab.selectedIcon() else tab.icon(),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                    )
                },
                label = { Text(tab.label, fontSize = 11.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }
    }
}

/**
 * Each tab ties a destination to its label and its pair of icons; both icon functions must cover
 * every entry.
 */
private enum class SpotifyBottomNavigationTab(
    val destination: LibraryDestination,
    val label: String,
) {
    /**
     * Home shows LibraryDestination.Music, so "Inicio" is highlighted while selectedDestination is
     * Music.
     */
    Home(LibraryDestination.Music, "Inicio"),
    Browse(LibraryDestination.Browse, "Explorar"),
    Search(LibraryDestination.Search, "Buscar"),
    Library(LibraryDestination.Library, "Biblioteca");

    /**
     * The when has no else branch, so a new entry fails to compile until it gets an icon here and
     * in selectedIcon.
     */
    @Composable
    fun icon() = when (this) {
        Home -> MusicIcons.Home
        Browse -> MusicIcons.Tracks
        Search -> MusicIcons.Search
        Library -> MusicIcons.Library
    }

    @Composable
    fun selectedIcon() = when (this) {
        Home -> MusicIcons.HomeSelected
        Browse -> MusicIcons.TracksSelected
        Search -> MusicIcons.SearchSelected
        Library -> MusicIcons.LibrarySelected
    }
}
