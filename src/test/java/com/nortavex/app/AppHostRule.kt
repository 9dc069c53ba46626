package com.nortavex.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ActivityScenario
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.MusicPersistenceStore
import com.nortavex.app.player.MusicService
import com.nortavex.app.player.MusicViewModel
import com.nortavex.app.player.PlaybackSessionSnapshot
import com.nortavex.app.player.PlayerUiState
import com.nortavex.stubs.MediaStoreAudioProvider
import com.nortavex.stubs.RobolectricMediaClock
import com.nortavex.stubs.UpdateManifestServer
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as the start command does: the stand-ins of stubs/ (the media library as the
 * "media" provider, the WAV extractor and raw decoder, the media clock), MusicService created and
 * reachable by binding as Android would, the update server (UpdateManifestServer) that the setting
 * nortavex.updateUrl points at, then MainActivity launched; and releases all of it after
 * the test (the activity and with it the view model's MediaController, the service's session, the
 * persistence store's shared session state), so the next test in the JVM starts clean. Use the
 * test class with `@Config(shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])`.
 */
class AppHostRule : TestRule {
    @Suppress("DEPRECATION") // v1 runs effects at once, as the app expects of its Main dispatcher
    val compose: ComposeTestRule = createEmptyComposeRule()
    val app get() = RuntimeEnvironment.getApplication()

    private var scenario: ActivityScenario<MainActivity>? = null
    private var service: ServiceController<MusicService>? = null
    private var answeredRequest: Any? = null

    /** The stand-in update server while the app runs; its manifest says the installed version until rewritten. */
    var updateServer: UpdateManifestServer? = null
        private set

    override fun apply(base: Statement, description: Description): Statement = compose.apply(
        object : Statement() {
            override fun evaluate() {
                try {
                    base.evaluate()
                } finally {
                    release()
                }
            }
        },
        description,
    )

    /** Writes the stand-in library (MediaStoreAudioProvider.generateLibrary) into a folder of its own. */
    fun generatedLibrary(): File =
        File(app.cacheDir, "library").also { if (!it.exists()) MediaStoreAudioProvider.generateLibrary(it) }

    /**
     * Installs the stand-ins, grants (or refuses) the audio permission and launches MainActivity;
     * [folder] defaults to -Dnortavex.media.folder, and null serves the library the provider generates.
     */
    fun start(
        audioGranted: Boolean = true,
        folder: File? = System.getProperty("nortavex.media.folder")?.let(::File),
    ) {
        forgetSavedSession()
        launch(audioGranted, folder)
    }

    private fun launch(audioGranted: Boolean, folder: File?) {
        // AndroidViewModelFactory keeps the first test's Application for the JVM's life, and with it
        // that test's SharedPreferences: a device has one Application, a test JVM a new one a test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        WavMediaExtractorShadow.installRawDecoder()
        MusicService.clock = RobolectricMediaClock()
        MediaStoreAudioProvider.install(folder)
        updateServer?.close()
        updateServer = UpdateManifestServer(File(app.cacheDir, "update/manifest.json")).also {
            it.write(BuildConfig.VERSION_CODE.toLong(), BuildConfig.VERSION_NAME)
            System.setProperty(UPDATE_URL, it.url)
        }
        if (audioGranted) shadowOf(app).grantPermissions(AUDIO) else shadowOf(app).denyPermissions(AUDIO)
        // bindService creates the service on a device; Robolectric hands out the binder given here.
        val component = ComponentName(app, MusicService::class.java)
        val created = Robolectric.buildService(MusicService::class.java).create()
        service = created
        val binder = created.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component))
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /** A new start of the app: the activity ends (its view model with it) and MainActivity is launched again. */
    fun restart() {
        scenario?.close()
        shadowOf(Looper.getMainLooper()).idle()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /**
     * The app's process ends (the activity and its view model, the service, what the process held
     * in memory), once the session it saved last has reached the preferences; then it starts again.
     */
    fun restartProcess(folder: File?) {
        end()
        val last = storeField("requestedPlaybackSession").get(null) as PlaybackSessionSnapshot?
        val saved = app.getSharedPreferences(SESSION_PREFS, 0)
        val deadline = System.currentTimeMillis() + 5_000
        fun landed() = saved.getString(SESSION_KEY, null).orEmpty().contains("\"positionMs\":${last?.positionMs},")
        while (last != null && !landed() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        forgetSavedSession()
        launch(audioGranted = true, folder = folder)
    }

    /** Whether the activity finished (or, finished, was destroyed). */
    fun activityFinished(): Boolean {
        var finishing = scenario!!.state == Lifecycle.State.DESTROYED
        if (!finishing) scenario!!.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /** The view model that MainActivityContent uses, to wait on (the tests check the screen). */
    fun uiState(): PlayerUiState {
        var state = PlayerUiState()
        scenario!!.onActivity { state = ViewModelProvider(it)[MusicViewModel::class.java].uiState.value }
        return state
    }

    /** The view model that MainActivityContent uses. */
    fun viewModel(): MusicViewModel {
        var model: MusicViewModel? = null
        scenario!!.onActivity { model = ViewModelProvider(it)[MusicViewModel::class.java] }
        return model!!
    }

    /** The player of MusicService's session, the one that sounds. */
    fun servicePlayer(): Player = service!!.get().sessions.first().player

    /** The controllers connected to MusicService's session (the view model's among them once it connected). */
    fun playerControllers(): List<String> =
        service?.get()?.sessions.orEmpty().flatMap { session -> session.connectedControllers.map { it.packageName } }

    /**
     * Runs the main looper in steps of [stepMs] of fake time (the library loads and the players
     * play on threads of their own, so each step also gives them [realMs] of real time) until
     * [done], at most [maxMs].
     */
    fun idleUntil(maxMs: Long = 15_000, stepMs: Long = 20, realMs: Long = 2, done: () -> Boolean): Boolean {
        var waited = 0L
        while (!done()) {
            if (waited >= maxMs) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            compose.waitForIdle()
            Thread.sleep(realMs)
            waited += stepMs
        }
        return true
    }

    /**
     * Waits for the library load under way (the app starts one as soon as it has the permission) to
     * end, with [songs] songs when given.
     */
    fun awaitLibrary(songs: Int? = null): PlayerUiState {
        check(idleUntil { uiState().let { !it.isLoading && (songs == null || it.songs.size == songs) } }) {
            "the library did not load: ${uiState().let { "loading=${it.isLoading} songs=${it.songs.size}" }}; " +
                "the screen shows ${screenText()}"
        }
        // A few frames more for the screen's entrance.
        idleUntil(maxMs = 1_000) { false }
        return uiState()
    }

    /**
     * Answers the audio permission request the app made last, as the user does in the system
     * dialog; a refusal after which the system would still ask marks the rationale as due.
     */
    fun answerAudioPermission(granted: Boolean) {
        scenario!!.onActivity { activity ->
            val request = checkNotNull(shadowOf(activity).lastRequestedPermission) { "the app asked for no permission" }
            check(request !== answeredRequest) { "the app did not ask again" }
            answeredRequest = request
            check(AUDIO in request.requestedPermissions) { "the app asked for ${request.requestedPermissions.toList()}" }
            if (granted) {
                shadowOf(app).grantPermissions(AUDIO)
            } else {
                shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(AUDIO, true)
            }
            val results = IntArray(request.requestedPermissions.size) {
                if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            // The system's answer comes back as the result of the request activity Activity started.
            val answer = Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, request.requestedPermissions)
                .putExtra(EXTRA_PERMISSION_RESULTS, results)
            shadowOf(activity).internalCallDispatchActivityResult(PERMISSIONS_WHO, request.requestCode, Activity.RESULT_OK, answer)
        }
        compose.waitForIdle()
    }

    /**
     * Every node's text and content description, in the order of the semantics tree; nodes outside
     * the window (the closed drawer) show nothing.
     */
    fun screenText(): List<String> {
        val lines = mutableListOf<String>()
        fun visit(node: SemanticsNode, window: Rect) {
            if (node.boundsInRoot.overlaps(window)) {
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.let(lines::addAll)
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += it.text }
            }
            node.children.forEach { visit(it, window) }
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { visit(it, it.boundsInRoot) }
        return lines
    }

    /**
     * Robolectric re-lays out a wrap-content dialog window that holds a text field without end, so
     * Compose never idles; the dialog just opened gets the screen's size, as CreatePlaylistDialog's has.
     */
    fun fitOpeningDialog() {
        // The looper delivers the click; the test's frame clock composes the dialog.
        compose.mainClock.autoAdvance = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.mainClock.advanceTimeBy(100)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.javaClass.name == "androidx.compose.ui.window.DialogWrapper" }
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        compose.mainClock.autoAdvance = true
    }

    /** Writes what the screen shows as a PNG. */
    fun screenshot(file: File): File {
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun release() {
        try {
            end()
        } finally {
            MusicService.clock = null
            MusicService.updateDjSettings(false, DjMixMode.Classic, 0, AutoDjSettings())
            MusicService.updateCollectionMixContext(null)
            MusicService.stopMixPreview(reset = true)
            updateServer?.close()
            updateServer = null
            System.clearProperty(UPDATE_URL)
            forgetSavedSession()
        }
    }

    private fun end() {
        try {
            // The activity's end clears the view model, which releases its MediaController.
            scenario?.close()
            scenario = null
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The service's end releases its session (media3 keeps session ids for the JVM's life).
            service?.destroy()
            service = null
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    companion object {
        /** The audio permission MainActivityContent asks for on SDK 33 and later. */
        const val AUDIO = Manifest.permission.READ_MEDIA_AUDIO

        /** The setting (system property, then preference) naming the update manifest's address. */
        const val UPDATE_URL = "nortavex.updateUrl"

        /** Activity's hidden names for the permission request it starts and its answer. */
        private const val PERMISSIONS_WHO = "@android:requestPermissions:"
        private const val EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

        /** Where MusicPersistenceStore writes the playback session. */
        private const val SESSION_PREFS = "playback_session_settings"
        private const val SESSION_KEY = "playback_session"

        /** The playback session that MusicPersistenceStore keeps for every instance outlives a test. */
        fun forgetSavedSession() {
            storeField("playbackSessionKnown").setBoolean(null, false)
            storeField("requestedPlaybackSession").set(null, null)
        }

        private fun storeField(name: String) =
            MusicPersistenceStore::class.java.getDeclaredField(name).apply { isAccessible = true }
    }
}
