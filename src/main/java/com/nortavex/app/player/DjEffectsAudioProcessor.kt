/*
 * Runs 16-bit PCM through a DjEffectsDsp, carrying transition, EQ and reset settings from the
 * calling threads to the audio thread. Each setter swaps a new immutable Controls snapshot into an
 * AtomicReference. queueInput pushes that snapshot to the DSP only when it differs from the last
 * one applied. onFlush builds the DSP for the configured format, or resets it if the format is
 * unchanged. When there is no DSP, input is copied through unchanged.
 */
package com.nortavex.app.player

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

class DjEffectsAudioProcessor : BaseAudioProcessor() {
    private data class Controls(
        val effect: AutoDjEffect = AutoDjEffect.None,
        val progress: Float = 0f,
        val intensity: Float = 0f,
        val bpm: Float = 120f,
        val incoming: Boolean = false,
        val eq: MixEq = MixEq(),
        val resetGeneration: Long = 0L,
    )

    /**
     * Setters write this and queueInput reads it, and each write installs a whole new copy, so the
     * audio thread never sees a half-updated set.
     */
    private val controls = AtomicReference(Controls())

    private var dsp: DjEffectsDsp? = null
    /**
     * Null forces the next buffer to push the full snapshot to the DSP.
     */
    private var appliedControls: Controls? = null
    /**
     * A controls generation that differs from this one triggers exactly one requestReset.
     */
    private var appliedResetGeneration: Long = 0L

    fun setTransition(
        effect: AutoDjEffect,
        progress: Float,
        intensity: Float,
        bpm: Float,
        incoming: Boolean,
    ) {
        controls.updateAndGet {
            it.copy(
                effect = effect,
                progress = progress,
                intensity = intensity,
                bpm = bpm,
                incoming = incoming,
            )
        }
    }

    fun setDeckEq(eq: MixEq) {
        controls.updateAndGet { it.copy(eq = eq.sanitized()) }
    }

    fun resetEffect() {
        // Drops all controls back to their defaults and bumps the reset generation.
        controls.updateAndGet { Controls(resetGeneration = it.resetGeneration + 1L) }
    }

    override fun onConfigure(
        inputAudioFormat: AudioProcessor.AudioFormat,
    ): AudioProcessor.AudioFormat {
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT ||
            !DjEffectsDsp.supports(inputAudioFormat.sampleRate, inputAudioFormat.channelCount)
        ) {
            // NOT_SET marks the processor inactive for this format, so Media3 bypasses it.
            return AudioProcessor.AudioFormat.NOT_SET
        }
        return inputAudioFormat
    }

    override fun onFlush() {
        val format = inputAudioFormat
        val valid = format.encoding == C.ENCODING_PCM_16BIT &&
            DjEffectsDsp.supports(format.sampleRate, format.channelCount)
        // Keep and reset the existing DSP when its format still matches.
        val existing = dsp
        dsp = when {
            !valid -> null
            existing != null &&
                existing.sampleRate == format.sampleRate &&
                existing.channelCount == format.channelCount ->
                existing.also(DjEffectsDsp::reset)
            else -> DjEffectsDsp(format.sampleRate, format.channelCount)
        }
        appliedControls = null
        // Taking the current generation here keeps resets requested before the flush from being
        // replayed on the fresh or reset DSP.
        appliedResetGeneration = controls.get().resetGeneration
    }

    override fun onReset() {
        dsp = null
        appliedControls = null
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        if (!inputBuffer.hasRemaining()) return
        val output = replaceOutputBuffer(inputBuffer.remaining())
        val activeDsp = dsp
        if (activeDsp == null) {
            output.put(inputBuffer)
        } else {
            val current = controls.get()
            // This compares references, not contents, and every setter call creates a new object,
            // so repeating setDeckEq with an equal value still pushes the settings again.
            if (current !== appliedControls) {
                if (current.resetGeneration != appliedResetGeneration) {
                    activeDsp.requestReset()
                    appliedResetGeneration = current.resetGeneration
                }
                activeDsp.setTransition(
                    current.effect,
                    current.progress,
                    current.intensity,
                    current.bpm,
                    current.incoming,
                )
                activeDsp.setDeckEq(current.eq)
                appliedControls = current
            }
            activeDsp.processPcm16(inputBuffer, output)
        }
        // Flipping makes the written samples readable by the next stage.
        output.flip()
    }
}
