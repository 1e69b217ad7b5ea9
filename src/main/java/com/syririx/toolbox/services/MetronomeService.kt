/*
 * Plays a metronome as an Android foreground service. Settings are loaded from prefs into public
 * fields, and each update call rebuilds the bar's audio buffers on a thread pool. A high-priority
 * writer thread streams those buffers step by step into a mono 16-bit AudioTrack. Notification
 * buttons arrive as broadcasts at the inner receiver, which changes the tempo or starts and stops
 * playback and then refreshes the notification. A bound client reaches the service through
 * LocalBinder and hears about beats, tempo and start/stop through metronomeServiceListener, while
 * the companion flags isAlive and isRunning are shared across the process.
 */
package com.syririx.toolbox.services

import android.Manifest
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.syririx.toolbox.prefs
import com.syririx.toolbox.models.metronome.BarAudio
import com.syririx.toolbox.models.metronome.MetronomeSoundPool
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_ID
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_DISMISS
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_MINUS
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_MINUS5
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_PLAY_STOP
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_PLUS
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_INTENT_PLUS5
import com.syririx.toolbox.utils.MIN_BUFFER_SIZE
import com.syririx.toolbox.utils.SAMPLE_RATE
import com.syririx.toolbox.utils.buildNotification
import com.syririx.toolbox.utils.now
import com.syririx.toolbox.viewmodel.SpeedTrainerSettings

import java.lang.reflect.Method
import java.util.concurrent.Executors

import kotlin.random.Random

import timber.log.Timber

class MetronomeService : Service() {
    /**
     * Hands a client bound in the same process the service instance itself, so it can call the
     * update and start/stop methods directly.
     */
    inner class LocalBinder : Binder() {
        internal val service: MetronomeService
            get() = this@MetronomeService
    }

    // Receiver for the notifications actions
    inner class MetronomeReceiver : BroadcastReceiver() {
        /**
         * Tempo buttons shift the tempo by 1 or 5 through updateTempo, which also rebuilds the bar
         * and refreshes the notification; nothing here bounds the result, and the listener is then
         * told the new value.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.d("DebugNotification : received intent $intent")
            if (intent != null) {
                when (intent.action) {
                    METRONOME_NOTIFICATION_INTENT_PLUS5 -> {
                        updateTempo(tempo + 5)
                        metronomeServiceListener?.updateTempo(tempo)
                    }

                    METRONOME_NOTIFICATION_INTENT_PLUS -> {
                        updateTempo(tempo + 1)
                        metronomeServiceListener?.updateTempo(tempo)
                    }

                    METRONOME_NOTIFICATION_INTENT_MINUS -> {
                        updateTempo(tempo - 1)
                        metronomeServiceListener?.updateTempo(tempo)
                    }

                    METRONOME_NOTIFICATION_INTENT_MINUS5 -> {
                        updateTempo(tempo - 5)
                        metronomeServiceListener?.updateTempo(tempo)
                    }

                    METRONOME_NOTIFICATION_INTENT_PLAY_STOP -> startStop()
                    METRONOME_NOTIFICATION_INTENT_DISMISS -> {
                        Timber.d("DebugNotification - MetronomeService - Notification dismissed")
                        stopMetronome(fromNotificationDismissal = true)
                    }
                }
                // Every action except dismissal refreshes the notification, and only while the
                // service is marked alive, so the shown tempo and play/stop state follow the
                // change just made.
                if (isAlive && (intent.action != METRONOME_NOTIFICATION_INTENT_DISMISS)) {
                    Timber.d("MetronomeService - UpdateNotification after onReceive()")
                    updateNotification()
                }
            }
        }
    }

    // Intent filter for the notifications intents
    private val intentFilter = IntentFilter().apply {
        addAction(METRONOME_NOTIFICATION_INTENT_DISMISS)
        addAction(METRONOME_NOTIFICATION_INTENT_PLUS5)
        addAction(METRONOME_NOTIFICATION_INTENT_PLUS)
        addAction(METRONOME_NOTIFICATION_INTENT_MINUS)
        addAction(METRONOME_NOTIFICATION_INTENT_MINUS5)
        addAction(METRONOME_NOTIFICATION_INTENT_PLAY_STOP)
    }
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for exactly
     * the service's lifetime.
     */
    private val receiver = MetronomeReceiver()

    // Sound pool, for the metronome sounds
    private val soundPool = MetronomeSoundPool()

    // Current index of playing parts
    private var currentBeat: Array<Int> = arrayOf(0)
    /**
     * Counts bars since the last start: reset to 0 in startMetronome and incremented at the top of
     * each writer loop pass, so the first bar played is bar 1; the speed trainer tests it against
     * its every setting.
     */
    private var currentBar: Int = 0

    // Current track list, tempo, volumes to play
    // Full bar audio
    private var barAudio: BarAudio? = null
    /**
     * Written from pool threads by updateBarAudio; a finished build is kept only while its id
     * still equals this value.
     */
    private var latestBarAudioId: Int = 0
    // Idle build threads are reused, and end after a minute without work.
    private val barAudioExecutor = Executors.newCachedThreadPool()

    // Next bar audio, this one will replace the "barAudio" at the beginning of the next bar.
    private var newSpeedBarAudio: BarAudio? = null

    /**
     * These settings are read from prefs once at construction; assigning them directly does not
     * rebuild the bar, while the update methods below do.
     */
    var trackList: TrackList = prefs.metronomeTrackList
    var tempo: Double = prefs.metronomeTempo.toDouble()
    var volumeNormal: Float = prefs.metronomeVolumeNormal
    var volumeAccent: Float = prefs.metronomeVolumeAccent
    var volumeSubdivision: Float = prefs.metronomeVolumeSubdivision
    var speedTrainerSettings: SpeedTrainerSettings = prefs.speedTrainerSettings
        set(value) {
            // Only the off-to-on switch stops playback, so the next start goes through
            // startMetronome's trainer branch at startTempo; turning the trainer off or changing
            // its values leaves playback running.
            if (!field.enabled && value.enabled) {
                stopMetronome()
            }
            field = value
        }


    // Audio stream and thread to play the music
    private val audioTrack = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and later the builder sets media usage and music content type; the track
        // streams, so write() feeds it chunk by chunk.
        AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
            )
            .setBufferSizeInBytes(MIN_BUFFER_SIZE)
            .build()
    } else {
        // Older devices get the same mono 16-bit format at SAMPLE_RATE through the stream-type
        // constructor in streaming mode.
        AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            MIN_BUFFER_SIZE,
            AudioTrack.MODE_STREAM
        )
    }
    private var audioTrackThread: Thread? = null
    /**
     * getLatency is looked up by reflection and stays null when the platform class lacks it.
     */
    private var getLatencyMethod: Method? = try {
        AudioTrack::class.java.getMethod("getLatency")
    } catch (e: NoSuchMethodException) {
        null
    }
    /**
     * Sent with every beat callback so the listener can account for output delay; 200 is used when
     * the method is missing.
     */
    private val latency = (getLatencyMethod?.invoke(audioTrack) ?: 200) as Int
    /**
     * Replaced by a 20000-byte buffer at each start and written once to prime the stream.
     */
    private var silenceBuffer = ByteArray(0)

    // Metronome service listener
    var metronomeServiceListener: MetronomeServiceListener? = null

    /**
     * Each bind returns a fresh binder, but all of them lead to this same service.
     */
    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    /**
     * The single place barAudio is assigned, reached both from pool threads and from the writer
     * thread.
     */
    private fun setBarAudio(value: BarAudio?) {
        Timber.d("DebugBarAudio : Set bar audio : $value")
        barAudio = value
    }

    /**
     * A non-null intent starts playback at once, while a null intent only puts the service in the
     * foreground with its notification; START_NOT_STICKY keeps the system from recreating the
     * service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.v("Lifecycle: MetronomeService.onStartCommand() - Service $this")
        isAlive = true
        // Load sounds to the pool (if not already loaded)
        Timber.d("DebugMetronomeSoundPool : Loading sounds from service")
        loadSounds()
        // If the service was started with an intent, start the metronome,
        // otherwise only show the notification.
        if (intent != null) {
            startMetronome()
        } else {
            createNotification()
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        Timber.v("Lifecycle: MetronomeService.onCreate() - Service $this")
        isAlive = true
        // Register the receiver for notifications intents, once for the service's life
        ContextCompat.registerReceiver(
            this,
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }


    /**
     * Order: leave the foreground keeping the notification, stop the broadcasts, interrupt the
     * writer, release the track, and only then mark the service dead.
     */
    override fun onDestroy() {
        Timber.v("Lifecycle: MetronomeService.onDestroy()")
        stopService(fromNotificationDismissal = false)
        unregisterReceiver(receiver)
        audioTrackThread?.interrupt()
        audioTrack.release()
        super.onDestroy()
        isAlive = false
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.v("Lifecycle: MetronomeService.onTaskRemoved()")
        super.onTaskRemoved(rootIntent)
    }

    /**
     * The bar is rebuilt asynchronously; the writer reads barAudio at every step, so the new tempo
     * is heard from the first step after the build finishes.
     */
    fun updateTempo(newTempo: Double) {
        Timber.d("DebugBarAudio : updateTempo()")
        tempo = newTempo
        updateBarAudio()
        updateNotification()
    }

    /**
     * Unlike updateTempo, this setter and the three volume setters leave the notification alone,
     * since buildNotification is given only the tempo.
     */
    fun updateTrackList(newTrackList: TrackList) {
        Timber.d("DebugBarAudio : updateTrackList()")
        trackList = newTrackList
        updateBarAudio()
    }

    fun updateVolumeNormal(newVolumeNormal: Float) {
        Timber.d("DebugBarAudio : updateVolumeNormal()")
        volumeNormal = newVolumeNormal
        updateBarAudio()
    }

    fun updateVolumeAccent(newVolumeAccent: Float) {
        Timber.d("DebugBarAudio : updateVolumeAccent()")
        volumeAccent = newVolumeAccent
        updateBarAudio()
    }

    fun updateVolumeSubdivision(newVolumeSubdivision: Float) {
        Timber.d("DebugBarAudio : updateVolumeSubdivision()")
        volumeSubdivision = newVolumeSubdivision
        updateBarAudio()
    }

    private fun updateBarAudio() {
        Timber.d("DebugBarAudio : updateBarAudio()")
        // Each call builds its bar on a thread of the pool. The random id marks the newest request:
        // a build whose id was overwritten by a later call is dropped, so only the latest settings
        // become barAudio.
        barAudioExecutor.execute {
            val barAudioId = Random.nextInt()
            latestBarAudioId = barAudioId
            Timber.d("DebugMetronome : creating a new barAudio at ${now()} with id $barAudioId")
            // Volumes are packed in the order accent, normal, subdivision, the same order used
            // wherever a BarAudio is built in this class.
            val builtBarAudio = BarAudio(
                trackList,
                tempo,
                soundPool,
                Triple(volumeAccent, volumeNormal, volumeSubdivision),
                barAudioId
            )
            Timber.d("DebugBarAudio : tempBarAudio was created : $builtBarAudio")
            if (barAudioId == latestBarAudioId) {
                setBarAudio(builtBarAudio)
                Timber.d("DebugBarAudio : finished creating a new barAudio at ${now()} with id $barAudioId : $barAudio")
            }
        }
    }

    /**
     * Sounds load only while the pool is not ready, so repeated onStartCommand calls do not reload
     * them.
     */
    fun loadSounds() {
        Timber.d("DebugMetronomeSoundPool : about to load sounds")
        if (!soundPool.ready) {
            soundPool.loadSounds(this)
        }
        Timber.d("DebugMetronomeSoundPool : sounds loaded")
    }

    /**
     * Sets the trainer's first bar, marks the service running, enters the foreground, notifies the
     * listener, resets the counters, then replaces the writer thread.
     */
    fun startMetronome() {
        if (speedTrainerSettings.enabled) {
            // A start with the speed trainer on always begins at startTempo: its bar replaces any
            // bar prepared by an earlier run and is swapped in for the first bar.
            tempo = speedTrainerSettings.startTempo
            metronomeServiceListener?.updateTempo(tempo)
            newSpeedBarAudio = BarAudio(trackList, tempo, soundPool, Triple(volumeAccent, volumeNormal, volumeSubdivision))
        }

        isRunning = true
        // Start the notification to keep the service alive
        createNotification()
        // Warn the listener that the metronome started
        metronomeServiceListener?.startMetronome()

        // Create a list to keep trace of the current beat being played
        currentBeat = if (trackList.numberOfTracks > 1) arrayOf(0, 0) else arrayOf(0)
        currentBar = 0

        Timber.d("DebugPoly : start of AudioTrackThread declaration")
        // A writer still running stops at its next beat, and the new one waits for it, so a
        // single thread writes to the track.
        val previousThread = audioTrackThread?.apply { interrupt() }
        // The replacement writer first waits for the interrupted previous one, so two threads
        // never feed the track at once.
        audioTrackThread = Thread {
            try {
                previousThread?.join()
            } catch (e: InterruptedException) {
                // An interrupt while waiting means yet another start has replaced this thread, so
                // it leaves without touching the track.
                return@Thread
            }
            // Clean the audio stream
            audioTrack.flush()
            // and start it
            audioTrack.play()
            // Prime the stream with silence
            silenceBuffer = ByteArray(20000)
            // Silence ahead of the first bar gives the output time to start before the first
            // click.
            audioTrack.write(silenceBuffer, 0, silenceBuffer.size)
            // isAlive is checked here, once per bar; an interrupt also ends the bar at its next beat.
            while (!Thread.interrupted() && isAlive) {
                Timber.d("DebugMetronome : Starting new while loop")
                try {
                    currentBar++
                    currentBeat =
                        if (trackList.numberOfTracks > 1) arrayOf(0, 0) else arrayOf(0)
                    Timber.d("DebugSpeedTrainer Playing Bar number $currentBar")
                    // Speed Training stuff
                    if (speedTrainerSettings.enabled) {
                        Timber.d("DebugSpeedTrainer Speed training is enabled")
                        if (newSpeedBarAudio != null) {
                            // The trainer's prepared bar also sets the tempo, keeping the field
                            // and the listener in step with what is heard.
                            tempo = newSpeedBarAudio!!.tempo
                            Timber.d("DebugSpeedTrainer We're swapping the new BarAudio with tempo $tempo")
                            metronomeServiceListener?.updateTempo(tempo)
                            setBarAudio(newSpeedBarAudio)
                            newSpeedBarAudio = null
                        }
                        // With every = 4, bar 4 prepares audio at tempo + increaseBy, at most
                        // endTempo, which is swapped in when bar 5 starts.
                        if ((currentBar) % speedTrainerSettings.every == 0 && tempo < speedTrainerSettings.endTempo) {
                            Timber.d(
                                "DebugSpeedTrainer We need to prepare the new BarAudio for the next bar"
                            )
                            newSpeedBarAudio = BarAudio(
                                trackList,
                                minOf(tempo + speedTrainerSettings.increaseBy, speedTrainerSettings.endTempo),
                                soundPool,
                                Triple(volumeAccent, volumeNormal, volumeSubdivision)
                            )
                        }
                    }
                    Timber.d("DebugBarAudio : $barAudio")
                    // The index range is taken from the bar present when this pass starts, while
                    // each step re-reads barAudio; a rebuilt bar with fewer steps makes the index
                    // run past it, and the handler below starts a fresh bar.
                    for (index in barAudio!!.barBufferArray.indices) {
                        if (Thread.currentThread().isInterrupted) break
                        val stepBuffer = barAudio!!.barBufferArray[index]
                        // With two tracks the steps form a shared grid. If a bar had 12 steps and
                        // the tracks held 3 and 4 beats, listener track 0 would fire at steps 0, 4
                        // and 8 as beats 1 to 3, and track 1 at steps 0, 3, 6 and 9 as beats 1 to
                        // 4.
                        if (trackList.tracks.size > 1) {
                            val mainBeatIndex =
                                index / trackList.tracks[1].beats.size
                            val secondaryBeatIndex =
                                index / trackList.tracks[0].beats.size
                            if (index % trackList.tracks[1].beats.size == 0) {
                                currentBeat[1] = currentBeat[1] + 1
                                Timber.d("DebugSpeedTrainer Playing Main Beat number ${currentBeat[1]}")
                                metronomeServiceListener?.onBeatPlayed(
                                    0,
                                    mainBeatIndex + 1,
                                    now(),
                                    latency
                                )
                            }

                            if (index % trackList.tracks[0].beats.size == 0) {
                                currentBeat[0] = currentBeat[0] + 1
                                Timber.d("DebugSpeedTrainer Playing Secondary Beat number ${currentBeat[0]}")
                                metronomeServiceListener?.onBeatPlayed(
                                    1,
                                    secondaryBeatIndex + 1,
                                    now(),
                                    latency
                                )
                            }
                            // A blocking write on a streaming track returns once the buffer is
                            // queued, which paces the loop; beat callbacks therefore fire when a
                            // step is queued, not when it is heard.
                            audioTrack.write(stepBuffer, 0, stepBuffer.size)
                        } else {
                            // With one track every step is a beat, reported as index + 1.
                            currentBeat[0] = currentBeat[0] + 1
                            Timber.d("DebugSpeedTrainer Playing Main Beat number ${currentBeat[0]}")
                            metronomeServiceListener?.onBeatPlayed(
                                0,
                                index + 1,
                                now(),
                                latency
                            )
                            audioTrack.write(stepBuffer, 0, stepBuffer.size)
                        }
                    }
                } catch (e: Exception) {
                    // Only these two types are caught: NullPointerException comes from barAudio
                    // before its first build has finished, and IndexOutOfBoundsException from the
                    // shorter bar described above. Either one just starts the next bar, while any
                    // other exception ends the writer thread.
                    if (e is IndexOutOfBoundsException || e is NullPointerException) {
                        Timber.d("We had a problem, we restarting the loop from scratch")
                        Timber.d(e)
                    } else throw e
                }
            }
        }.apply {
            // Maximum priority lets the writer keep the track fed on time under load.
            priority =
                Thread.MAX_PRIORITY
        }
        audioTrackThread?.start()
        Timber.d("DebugPoly : AudioTrackThread started")
    }

    /**
     * With the trainer on, the tempo returns to startTempo so the next run starts from it. The
     * writer is interrupted before stop and flush so it stops queuing steps.
     */
    fun stopMetronome(fromNotificationDismissal: Boolean = false) {
        if (speedTrainerSettings.enabled) {
            tempo = speedTrainerSettings.startTempo
            metronomeServiceListener?.updateTempo(tempo)
        }
        // We stop the playing thread.
        audioTrackThread?.interrupt()
        audioTrack.stop()
        // We clean the audio stream
        audioTrack.flush()
        isRunning = false
        // We update the notification play/stop button (show 'play').
        Timber.d("Update Notification from stopMetronome()")
        updateNotification()
        stopService(fromNotificationDismissal)
        metronomeServiceListener?.stopMetronome()
    }

    /**
     * A dismissal removes the notification; otherwise the service only leaves the foreground and
     * the notification stays, now showing play. Before API 24 the boolean overload does the same,
     * true meaning remove.
     */
    fun stopService(fromNotificationDismissal: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fromNotificationDismissal) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else stopForeground(STOP_FOREGROUND_DETACH)
        } else {
            stopForeground(fromNotificationDismissal)
        }
    }

    /**
     * Toggles on the process-wide isRunning flag rather than on the state of the writer thread.
     */
    fun startStop() {
        if (isRunning) {
            stopMetronome()
        } else {
            startMetronome()
        }
    }


    // Start to run the service in 'foreground' and display the notification
    private fun createNotification() {
        // Create the notification and start it.
        Timber.d("Creating a new notification")
        // Entering the foreground with the tempo notification keeps the service running while the
        // app is not visible.
        startForeground(
            METRONOME_NOTIFICATION_ID,
            buildNotification(
                context = this,
                tempo
            )
        )
    }

    // Update the tempo listed in the notification
    fun updateNotification() {
        Timber.d("Updating the notification")
        val context = this
        // Without POST_NOTIFICATIONS granted it returns silently, and the notification keeps
        // whatever it last showed.
        with(NotificationManagerCompat.from(context)) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            notify(METRONOME_NOTIFICATION_ID, buildNotification(context, tempo))
        }
    }


    // Metronome service companion
    companion object {
        // Indicate if the service is alive (running)
        var isAlive = false
        /**
         * Set true by startMetronome and false by stopMetronome; startStop reads it to decide
         * which one to call.
         */
        var isRunning = false
    }
}
