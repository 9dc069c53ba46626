/*
 * Builds the song list from the device's MediaStore audio table. loadSongs queries the rows
 * flagged as music on the IO dispatcher and turns each row into a Song through songAt. songAt
 * reads columns by name through two cursor helpers and fills missing titles, artists, albums and
 * folders with fallbacks. Rows without a usable id are dropped.
 */
package com.nortavex.app.player

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import com.nortavex.app.data.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the device's music from MediaStore's audio rows. The folder comes from the file path
 * (DATA) when the row has one, otherwise from RELATIVE_PATH; artwork is the album's art Uri.
 */
class MusicRepository {
    suspend fun loadSongs(context: Context): List<Song> = withContext(Dispatchers.IO) {
        val projection = buildList {
            add(MediaStore.Audio.Media._ID)
            add(MediaStore.Audio.Media.TITLE)
            add(MediaStore.Audio.Media.DISPLAY_NAME)
            add(MediaStore.Audio.Media.ARTIST)
            add(MediaStore.Audio.Media.ALBUM)
            add(MediaStore.Audio.Media.ALBUM_ID)
            add(MediaStore.Audio.Media.DURATION)
            add(MediaStore.Audio.Media.DATE_ADDED)
            add(MediaStore.Audio.Media.SIZE)
            add(MediaStore.Audio.Media.DATA)
            // RELATIVE_PATH exists only from API 29; on older versions it is left out of the
            // projection and the helpers read it as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(MediaStore.Audio.Media.RELATIVE_PATH)
        }.toTypedArray()
        // A null cursor gives an empty list; use closes the cursor even if reading fails.
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Audio.Media.IS_MUSIC} != 0",
            null,
            null,
        )?.use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    songAt(cursor)?.let(::add)
                }
            }
        }.orEmpty()
    }

    private fun songAt(cursor: Cursor): Song? {
        val id = cursor.long(MediaStore.Audio.Media._ID) ?: return null
        // Rows with an id of zero or less are dropped, because the id builds the song's content
        // Uri.
        if (id <= 0L) return null
        val albumId = cursor.long(MediaStore.Audio.Media.ALBUM_ID)
        // For example, DATA /storage/emulated/0/Music/Rock/a.mp3 gives the folder
        // /storage/emulated/0/Music/Rock and the folderName Rock. A DATA with no slash falls back
        // to RELATIVE_PATH, and with neither the folder is empty and folderName is null.
        val data = cursor.string(MediaStore.Audio.Media.DATA)
        // A file path gives the folder the file sits in; RELATIVE_PATH ("Music/Rock/") is the
        // fallback when the row has no path.
        val folderPath = data?.substringBeforeLast('/', missingDelimiterValue = "")?.ifBlank { null }
            ?: cursor.string(MediaStore.Audio.Media.RELATIVE_PATH)?.trimEnd('/')
            ?: ""
        // DISPLAY_NAME, or else the last part of DATA, is used only as the title fallback, with
        // its extension cut off.
        val fileName = cursor.string(MediaStore.Audio.Media.DISPLAY_NAME)
            ?: data?.substringAfterLast('/')
        // MediaStore's unknown placeholder for artist or album is replaced by the app's own label.
        return Song(
            id = id,
            title = cursor.string(MediaStore.Audio.Media.TITLE)
                ?: fileName?.substringBeforeLast('.')
                ?: "Sin título",
            artist = cursor.string(MediaStore.Audio.Media.ARTIST)
                ?.takeUnless { it == MediaStore.UNKNOWN_STRING }
                ?: "Artista desconocido",
            album = cursor.string(MediaStore.Audio.Media.ALBUM)
                ?.takeUnless { it == MediaStore.UNKNOWN_STRING }
                ?: "Álbum desconocido",
            durationMs = cursor.long(MediaStore.Audio.Media.DURATION) ?: 0L,
            dateAddedSeconds = cursor.long(MediaStore.Audio.Media.DATE_ADDED) ?: 0L,
            folderPath = folderPath,
            folderName = folderPath.substringAfterLast('/').ifBlank { null },
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString(),
            artworkUri = albumId?.takeIf { it > 0L }?.let { "$ALBUM_ART_URI/$it" },
            sizeBytes = cursor.long(MediaStore.Audio.Media.SIZE) ?: 0L,
        )
    }

    /** A column the row lacks, or a null value, reads as null. */
    private fun Cursor.string(column: String): String? {
        val index = getColumnIndex(column)
        // Blank strings also read as null, so every fallback in songAt covers empty values too.
        return if (index < 0 || isNull(index)) null else getString(index)?.takeIf { it.isNotBlank() }
    }

    private fun Cursor.long(column: String): Long? {
        val index = getColumnIndex(column)
        // Numbers are returned as stored; songAt itself rejects ids and album ids of 0 or less.
        return if (index < 0 || isNull(index)) null else getLong(index)
    }

    private companion object {
        const val ALBUM_ART_URI = "content://media/external/audio/albumart"
    }
}
