// Stand-in for the device's media library: MediaStore's audio rows (content://media/external/audio/media) over WAV files in a folder.
package com.nortavex.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

/**
 * Scans its folder (or, when none is given, a small library it generates: several artists, albums
 * and folders, one clip under 30 s and 1 MB) on every query, so a file added later shows up on the
 * next query. Ids are given in scan order and kept for the provider's life; RELATIVE_PATH is
 * relative to the storage volume, the given folder's parent or the generated library's root.
 * Title, artist and album come from the WAV's INFO tags, else from the file name and folder.
 * Selection, its arguments and the sort order are ignored (rows come in id order); a Uri ending
 * in an id selects that row. openFile serves the file of content://media/external/audio/media/<id>.
 */
class MediaStoreAudioProvider : ContentProvider() {
    private lateinit var folder: File
    private lateinit var volume: File
    private val ids = mutableMapOf<String, Long>()
    private val albumIds = mutableMapOf<String, Long>()

    private class Row(val id: Long, val file: File, val values: Map<String, Any?>)

    override fun onCreate(): Boolean {
        val given = configuredFolder?.absoluteFile
        folder = given ?: File(context!!.cacheDir, "media-library").also { if (!it.exists()) generateLibrary(it) }
        volume = given?.parentFile ?: folder
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        val segments = uri.pathSegments
        if (segments.size !in 3..4 || segments[1] != "audio" || segments[2] != "media") return null
        val requestedId = segments.getOrNull(3)?.toLongOrNull()
        val columns = projection?.toList() ?: COLUMNS
        columns.firstOrNull { it !in COLUMNS }?.let { throw IllegalArgumentException("no such column: $it") }
        return MatrixCursor(columns.toTypedArray()).apply {
            scan().filter { requestedId == null || it.id == requestedId }.forEach { row -> addRow(columns.map(row.values::get)) }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (mode != "r") throw FileNotFoundException("read only: $uri")
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        val row = scan().firstOrNull { it.id == id && uri.pathSegments.getOrNull(2) == "media" }
            ?: throw FileNotFoundException("no audio file for $uri")
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? =
        if (uri.pathSegments.size == 4) MIME_TYPE else "vnd.android.cursor.dir/audio"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    @Synchronized
    private fun scan(): List<Row> {
        val files = folder.walkTopDown().filter { it.isFile && it.extension.equals("wav", ignoreCase = true) }
            .sortedBy { it.path }.toList()
        files.forEach { ids.getOrPut(it.path) { ids.size + 1L } }
        return files.mapNotNull { file ->
            val wav = runCatching { file.inputStream().use(Wav::read) }.getOrNull() ?: return@mapNotNull null
            val folderName = file.parentFile!!.name
            val album = wav.tags[Wav.ALBUM] ?: folderName
            val id = ids.getValue(file.path)
            Row(
                id,
                file,
                mapOf(
                    Media._ID to id,
                    Media.TITLE to (wav.tags[Wav.TITLE] ?: file.nameWithoutExtension),
                    Media.ARTIST to (wav.tags[Wav.ARTIST] ?: MediaStore.UNKNOWN_STRING),
                    Media.ALBUM to album,
                    Media.ALBUM_ID to albumIds.getOrPut(album) { albumIds.size + 1L },
                    Media.DURATION to wav.durationUs / 1_000,
                    Media.DATE_ADDED to file.lastModified() / 1_000,
                    Media.DATE_MODIFIED to file.lastModified() / 1_000,
                    Media.SIZE to file.length(),
                    Media.DATA to file.absolutePath,
                    Media.DISPLAY_NAME to file.name,
                    Media.RELATIVE_PATH to file.absoluteFile.parentFile!!.relativeTo(volume).path + "/",
                    Media.IS_MUSIC to 1,
                    Media.MIME_TYPE to MIME_TYPE,
                ),
            )
        }.sortedBy { it.id }
    }

    companion object {
        const val AUTHORITY = "media"
        private const val MIME_TYPE = "audio/x-wav"
        private val COLUMNS = listOf(
            Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID, Media.DURATION,
            Media.DATE_ADDED, Media.DATE_MODIFIED, Media.SIZE, Media.DATA, Media.DISPLAY_NAME,
            Media.RELATIVE_PATH, Media.IS_MUSIC, Media.MIME_TYPE,
        )

        /** The folder that the next provider serves; null generates the library. */
        var configuredFolder: File? = null

        /**
         * Creates the provider and registers it for the "media" authority of the running
         * Robolectric test; the folder defaults to the system property nortavex.media.folder.
         */
        fun install(folder: File? = System.getProperty("nortavex.media.folder")?.let(::File)): MediaStoreAudioProvider {
            configuredFolder = folder
            return Robolectric.setupContentProvider(MediaStoreAudioProvider::class.java, AUTHORITY)
        }

        /**
         * Writes the generated library under [storage]: Music/Rock (two songs of one album), Music/Jazz
         * (two artists, two albums), Music (one song) and Download (a clip of 8 s), each song a tone
         * over a click track of its own tempo, at 22.05 kHz mono (so over 1 MB from 24 s on).
         */
        fun generateLibrary(storage: File) {
            listOf(
                Song("Music/Rock/Luz de neon.wav", "Luz de neón", "Los Voltios", "Alto voltaje", 34.0, 124.0, 330.0),
                Song("Music/Rock/Cables.wav", "Cables cruzados", "Los Voltios", "Alto voltaje", 36.0, 126.0, 392.0),
                Song("Music/Jazz/Marea.wav", "Marea lenta", "Trío Marea", "Orillas", 40.0, 92.0, 220.0),
                Song("Music/Jazz/Bruma.wav", "Bruma", "Ana Sol", "Bruma", 32.0, 100.0, 262.0),
                Song("Music/Camino.wav", "Camino", "Ana Sol", "Bruma", 38.0, 118.0, 294.0),
                Song("Download/Aviso.wav", "Aviso", "Grabadora", "Notas", 8.0, 120.0, 880.0),
            ).forEach { song ->
                val tone = Wav.sine(song.seconds, song.hz, RATE, 1, level = 0.3)
                val clicks = Wav.clickTrack(song.seconds, song.bpm, RATE, 1, level = 0.5)
                Wav.write(
                    File(storage, song.path), Wav.mix(tone, clicks),
                    mapOf(Wav.TITLE to song.title, Wav.ARTIST to song.artist, Wav.ALBUM to song.album),
                )
            }
        }

        private const val RATE = 22_050

        private class Song(
            val path: String, val title: String, val artist: String, val album: String,
            val seconds: Double, val bpm: Double, val hz: Double,
        )
    }
}
