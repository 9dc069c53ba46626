/*
 * Maps icon names to vector drawables for Compose screens. Each name is a composable getter that
 * loads its drawable from app resources when read, rather than storing it. Most icons come in
 * pairs: a plain name bound to a _normal drawable and a Selected name bound to the matching
 * _selected one. A caller changes a control's look by choosing which of the two members to read.
 * Lowercase aliases and a few substitute names forward to the PascalCase getters, so each drawable
 * id is written once, in the upper block, and because every getter is @Composable they can be read
 * only from composable code.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.nortavex.app.R

/**
 * Holds no state: every member is a get() with no backing field, so nothing is cached here and
 * each read calls vectorResource again for the current composition. Any reuse of the loaded vector
 * is left to vectorResource itself.
 */
object MusicIcons {
    /**
     * Resource ids follow one scheme: ic_sm_, then the icon name in snake case, then _normal or
     * _selected. For example, Home reads ic_sm_home_normal and HomeSelected reads
     * ic_sm_home_selected. Keeping the pattern for a new icon means adding two drawables and two
     * lines here.
     */
    val Home: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_home_normal)
    val HomeSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_home_selected)
    val Library: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_library_normal)
    val LibrarySelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_library_selected)
    val Playlist: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_playlist_normal)
    val PlaylistSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_playlist_selected)
    val Folder: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_folder_normal)
    val FolderSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_folder_selected)
    val Settings: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_settings_normal)
    val SettingsSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_settings_selected)
    /**
     * Play and Pause are separate drawables, each with its own selected form. Showing both the
     * playback state and the selected state therefore takes a choice among four members.
     */
    val Play: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_play_normal)
    val PlaySelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_play_selected)
    val Pause: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_pause_normal)
    val PauseSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_pause_selected)
    val Next: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_next_normal)
    val NextSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_next_selected)
    val Previous: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_previous_normal)
    val PreviousSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_previous_selected)
    val Shuffle: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_shuffle_normal)
    val ShuffleSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_shuffle_selected)
    val Sort: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_sort_normal)
    val SortSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_sort_selected)
    val Add: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_add_normal)
    val AddSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_add_selected)
    val Close: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_close_normal)
    val CloseSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_close_selected)
    /**
     * RepeatOne and RepeatAll are distinct resources, not one icon in two states. With their
     * Selected forms, that gives four separate repeat images.
     */
    val RepeatOne: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_repeat_one_normal)
    val RepeatOneSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_repeat_one_selected)
    val RepeatAll: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_repeat_all_normal)
    val RepeatAllSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_repeat_all_selected)
    val SleepTimer: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_sleep_timer_normal)
    val SleepTimerSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_sleep_timer_selected)
    val Queue: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_queue_normal)
    val QueueSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_queue_selected)
    val Dj: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_dj_normal)
    val DjSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_dj_selected)
    val Waveform: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_waveform_normal)
    val WaveformSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_waveform_selected)
    val Delete: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_delete_normal)
    val DeleteSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_delete_selected)
    val Reload: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_reload_normal)
    val ReloadSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_reload_selected)
    val Search: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_search_normal)
    val SearchSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_search_selected)
    val Back: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_back_normal)
    val BackSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_back_selected)
    val Tracks: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_tracks_normal)
    val TracksSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_tracks_selected)
    val Album: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_album_normal)
    val AlbumSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_album_selected)
    val PlayNext: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_play_next_normal)
    val PlayNextSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_play_next_selected)
    val Favorites: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorites_normal)
    val FavoritesSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorites_selected)
    /**
     * FavoriteAdd and FavoriteRemove are separate resources from Favorites and from each other,
     * and each has its own selected drawable.
     */
    val FavoriteAdd: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorite_add_normal)
    val FavoriteAddSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorite_add_selected)
    val FavoriteRemove: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorite_remove_normal)
    val FavoriteRemoveSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_favorite_remove_selected)
    val ListView: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_list_view_normal)
    val ListViewSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_list_view_selected)
    val PlaylistAdd: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_playlist_add_normal)
    val PlaylistAddSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_playlist_add_selected)
    /**
     * MoreVertical is also reached through the more name further down, so changing this drawable
     * id changes what both names draw.
     */
    val MoreVertical: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_more_vertical_normal)
    val MoreVerticalSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_more_vertical_selected)
    val Check: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_check_normal)
    val CheckSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_check_selected)
    val ChevronDown: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_chevron_down_normal)
    val ChevronDownSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_chevron_down_selected)
    val ChevronUp: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_chevron_up_normal)
    val ChevronUpSelected: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_sm_chevron_up_selected)

    /*
     * Lowercase aliases of the icons above, in the form most screens use. Each keeps its own JVM
     * getter name, which would otherwise clash with the PascalCase getter of the same icon.
     */
    @get:JvmName("back") val back: ImageVector @Composable get() = Back
    /**
     * For example, without the annotation both ChevronDown and chevronDown would compile to a JVM
     * getter named getChevronDown. With it, the alias's getter is named chevronDown and the two no
     * longer collide.
     */
    @get:JvmName("chevronDown") val chevronDown: ImageVector @Composable get() = ChevronDown
    @get:JvmName("close") val close: ImageVector @Composable get() = Close
    @get:JvmName("delete") val delete: ImageVector @Composable get() = Delete
    @get:JvmName("dj") val dj: ImageVector @Composable get() = Dj
    @get:JvmName("favoriteAdd") val favoriteAdd: ImageVector @Composable get() = FavoriteAdd
    @get:JvmName("favorites") val favorites: ImageVector @Composable get() = Favorites
    /**
     * The aliases cover only some forms of each icon. favoritesSelected has favorites beside it,
     * but playlistSelected has no plain playlist alias and library has no librarySelected. Code
     * using the lowercase names can read only the forms listed here; any other form must be read
     * by its PascalCase name or given a new line.
     */
    @get:JvmName("favoritesSelected") val favoritesSelected: ImageVector @Composable get() = FavoritesSelected
    @get:JvmName("library") val library: ImageVector @Composable get() = Library
    @get:JvmName("next") val next: ImageVector @Composable get() = Next
    @get:JvmName("pause") val pause: ImageVector @Composable get() = Pause
    @get:JvmName("pauseSelected") val pauseSelected: ImageVector @Composable get() = PauseSelected
    @get:JvmName("play") val play: ImageVector @Composable get() = Play
    @get:JvmName("playSelected") val playSelected: ImageVector @Composable get() = PlaySelected
    @get:JvmName("playlistSelected") val playlistSelected: ImageVector @Composable get() = PlaylistSelected
    @get:JvmName("previous") val previous: ImageVector @Composable get() = Previous
    @get:JvmName("reload") val reload: ImageVector @Composable get() = Reload
    @get:JvmName("repeatAll") val repeatAll: ImageVector @Composable get() = RepeatAll
    @get:JvmName("repeatAllSelected") val repeatAllSelected: ImageVector @Composable get() = RepeatAllSelected
    /**
     * repeatOneSelected is aliased but plain RepeatOne is not, so the unselected repeat-one look
     * is reached only as RepeatOne.
     */
    @get:JvmName("repeatOneSelected") val repeatOneSelected: ImageVector @Composable get() = RepeatOneSelected
    @get:JvmName("search") val search: ImageVector @Composable get() = Search
    @get:JvmName("shuffle") val shuffle: ImageVector @Composable get() = Shuffle
    @get:JvmName("shuffleSelected") val shuffleSelected: ImageVector @Composable get() = ShuffleSelected
    @get:JvmName("sleepTimer") val sleepTimer: ImageVector @Composable get() = SleepTimer
    @get:JvmName("sleepTimerSelected") val sleepTimerSelected: ImageVector @Composable get() = SleepTimerSelected
    @get:JvmName("sort") val sort: ImageVector @Composable get() = Sort
    @get:JvmName("tracks") val tracks: ImageVector @Composable get() = Tracks
    @get:JvmName("tracksSelected") val tracksSelected: ImageVector @Composable get() = TracksSelected
    /**
     * waveformSelected likewise has no plain waveform alias, so the plain icon is read only as
     * Waveform.
     */
    @get:JvmName("waveformSelected") val waveformSelected: ImageVector @Composable get() = WaveformSelected

    /*
     * Names with no drawable of their own, shown with the nearest existing icon: the album icon for
     * a chosen cover, the add icon for adding one or for creating, the vertical dots for "more".
     */
    val photo: ImageVector @Composable get() = Album
    /**
     * These substitute names need no JvmName, because no PascalCase property called Photo,
     * PhotoAdd, More or Plus exists for their getters to clash with.
     */
    val photoAdd: ImageVector @Composable get() = Add
    val more: ImageVector @Composable get() = MoreVertical
    /**
     * plus and photoAdd both forward to Add, so they always draw the same image as each other and
     * as Add. Giving one of them its own drawable means changing only that one line, and the other
     * keeps showing Add.
     */
    val plus: ImageVector @Composable get() = Add
}
