/*
 * The metronome screen: it drives a MetronomeService that plays the beats and mirrors state shared
 * through an activity-scoped view model. Every tempo input (plus/minus buttons, rotary knob, tap
 * button, typed field, service callbacks) goes through setTempo. setTempo clamps the value and
 * hands it to vm.setTempo, and the vm.tempo observer then updates the text, the service and the
 * prefs. The service reports back through a MetronomeServiceListener installed in
 * onServiceConnected, which switches the play/stop icon, advances the track view and flashes the
 * overlay. The service is bound in onResume (when already alive) or in startMetronome (when it
 * must be started), and onStop clears the listener and unbinds, with isServiceBound keeping those
 * calls paired.
 */
package com.syririx.toolbox.fragments

import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.R
import com.syririx.toolbox.analytics
import com.syririx.toolbox.adapters.BeatSubdivisionAdapter
import com.syririx.toolbox.databinding.FragmentMetronomeBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.dialogs.NotificationRationaleDialog
import com.syririx.toolbox.models.metronome.BeatSubdivision
import com.syririx.toolbox.prefs
import com.syririx.toolbox.services.MetronomeService
import com.syririx.toolbox.services.MetronomeServiceListener
import com.syririx.toolbox.utils.DEFAULT_BEAT_SUBDIVISIONS
import com.syririx.toolbox.utils.DEFAULT_MAX_TEMPO
import com.syririx.toolbox.utils.DEFAULT_MIN_TEMPO
import com.syririx.toolbox.utils.DEFAULT_TEMPO
import com.syririx.toolbox.utils.FLASH_DURATION
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.hideKeyboard
import com.syririx.toolbox.utils.isTestDevice
import com.syririx.toolbox.utils.keepScreenOn
import com.syririx.toolbox.utils.round
import com.syririx.toolbox.utils.toDp
import com.syririx.toolbox.utils.createBannerAdView
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import com.syririx.toolbox.views.ui.OnKnobListener

import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import timber.log.Timber
import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.elements.RemoveAdsView
import com.syririx.toolbox.ui.theme.LondonTheme

class MetronomeFragment : Fragment() {

    /**
     * Shared with the activity, so bottom sheets opened from here see the same state. The delegate
     * is lazy, so requireContext() runs on first access, after the fragment is attached; the
     * repository gets this fragment's scope.
     */
    private val vm: LondonViewModel by activityViewModels {
        LondonViewModelFactory(
            DataRepository(
                ToolboxDatabase.getDatabase(requireContext(), scope)
            )
        )
    }

    /**
     * The getter rebuilds the context on each read, but the scope below reads it only once at
     * construction, so the scope always runs on the main dispatcher under parentJob.
     */
    private val parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    private var _binding: FragmentMetronomeBinding? = null
    /**
     * Throws until onCreateView assigns _binding; listener callbacks and observers rely on the
     * view still existing.
     */
    internal val binding get() = _binding!!

    /**
     * Set only in onServiceConnected, so it stays null from onResume's bindService until the
     * connection arrives.
     */
    private var metronomeService: MetronomeService? = null
    /**
     * Set true right after each bindService call and false after unbindService, so onStop unbinds
     * at most once and onResume does not bind twice.
     */
    private var isServiceBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast assumes the service returns its LocalBinder from onBind.
            val binder = service as MetronomeService.LocalBinder
            if (MetronomeService.isRunning) {
                // A negative attribute id means that state must be absent, so a running service
                // shows only the stop state.
                binding.metronomeStartButton.setImageState(
                    intArrayOf(-R.attr.state_play, -R.attr.state_pause, R.attr.state_stop), true
                )
            } else {
                binding.metronomeStartButton.setImageState(
                    intArrayOf(R.attr.state_play, -R.attr.state_pause, -R.attr.state_stop), true
                )
                // When the service is idle the track view is stopped too, so it does not keep a
                // beat highlighted from an earlier run.
                binding.trackList.stop()
            }
            metronomeService = binder.service
            Timber.v("Lifecycle: MetronomeFragment.onServiceConnected() - $metronomeService")
            Timber.d("DebugBarAudio : serviceConnection")
            // Adopts the service's tempo. setTempo clamps it and goes through the view model,
            // whose tempo observer sends it back with updateTempo and saves it to prefs.
            setTempo(metronomeService!!.tempo)

            Timber.d("DebugBeat: calling setMetronomeServiceListener")
            // Replaced on every connection and cleared in onStop, so the service only reports to
            // this screen while it is bound.
            metronomeService!!.metronomeServiceListener = object : MetronomeServiceListener {
                override fun startMetronome() {
                    binding.metronomeStartButton.setImageState(
                        intArrayOf(-R.attr.state_play, -R.attr.state_pause, R.attr.state_stop), true
                    )
                    activity?.keepScreenOn(true)
                }

                override fun stopMetronome() {
                    binding.metronomeStartButton.setImageState(
                        intArrayOf(R.attr.state_play, -R.attr.state_pause, -R.attr.state_stop), true
                    )
                    binding.trackList.stop()
                    activity?.keepScreenOn(false)
                }

                override fun stopService() {
                    Timber.d("MetronomeService was stopped in MetronomeFragment")
                    binding.metronomeStartButton.setImageState(
                        intArrayOf(R.attr.state_play, -R.attr.state_pause, -R.attr.state_stop), true
                    )
                    binding.trackList.stop()
                    activity?.keepScreenOn(false)
                }

                override fun onBeatPlayed(
                    track: Int,
                    beatNumber: Int,
                    timestamp: Long,
                    latency: Int
                ) {
                    Timber.d("DebugMetronomeAnimation : onBeatPlayed : played beat $beatNumber at $timestamp")
                    // Animation and view updates must run on the UI thread, so the whole beat
                    // handling is posted there.
                    activity?.runOnUiThread {
                        // The beat highlight advances only while the service reports running. The
                        // flash below does not check that. The beat period passed is the tempo in
                        // milliseconds: at 120 BPM, 60000 / 120 = 500.
                        if (MetronomeService.isRunning) {
                            binding.trackList.moveToNextBeat(
                                track,
                                beatNumber,
                                (60000 / tempo).roundToLong(),
                                timestamp,
                                latency
                            )
                        }
                        // Beat Flash
                        val flashAnimationDuration: Long =
                            min((60000.0 / tempo / 2).toLong(), FLASH_DURATION).coerceAtLeast(34L)

                        // The flash fades the overlay from fully opaque to clear. It waits latency
                        // ms so it lines up with the audible beat. Its length is half a beat
                        // capped by FLASH_DURATION and never below 34 ms: at 120 BPM, half a beat
                        // is 250 ms before the cap.
                        if (prefs.metronomeFlashScreen) {
                            ValueAnimator.ofFloat(1f, 0f).apply {
                                startDelay = latency.toLong()
                                duration = flashAnimationDuration
                                addUpdateListener { animation ->
                                    binding.flashOverlay.alpha = animation.animatedValue as Float
                                }
                            }.start()
                        }
                    }
                }

                // Tempo changes made by the service pass through the same clamp and view model
                // path as user input.
                override fun updateTempo(newTempo: Double) {
                    setTempo(newTempo)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Tap timestamps in milliseconds. At most five are held during a tap (four kept plus the new
     * one), so at most four gaps are averaged.
     */
    private var tapList: MutableList<Long> = mutableListOf()
    /**
     * The fragment's clamped copy of the tempo, read by the increment helpers and the beat period.
     * It starts from the integer stored in prefs, but knob turns can give it fractions.
     */
    internal var tempo: Double = prefs.metronomeTempo.toDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.v("Lifecycle: MetronomeFragment.onCreate()")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.v("Lifecycle: MetronomeFragment.onCreateView()")
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMetronomeBinding.inflate(inflater, container, false)
        // The banner goes in at index 0. The ConstraintSet is cloned after addView so it includes
        // the new view, then pins the banner under the toolbar across the full width and moves the
        // inner container below it.
        if (!requireContext().isTestDevice()) {
            val adMetroView = createBannerAdView(prefs.metronomeBannerAdId, requireContext())
            binding.metronomeContainer.also {
                it.addView(adMetroView, 0)
                val constraintSet = ConstraintSet()
                constraintSet.clone(it)
                constraintSet.connect(adMetroView.id, TOP, R.id.toolbarMetronome, BOTTOM)
                constraintSet.connect(adMetroView.id, START, PARENT_ID, START)
                constraintSet.connect(adMetroView.id, END, PARENT_ID, END)
                constraintSet.connect(R.id.metronomeInnerContainer, TOP, adMetroView.id, BOTTOM)
                constraintSet.applyTo(it)
            }
        }
        // The Compose content is torn down when the view tree's lifecycle is destroyed; onResume
        // also disposes it explicitly.
        binding.composeDialog.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.v("Lifecycle: MetronomeFragment.onAttach()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.v("Lifecycle: MetronomeFragment.onViewCreated()")

        // One track list edit reaches the track view, the service (if bound) and prefs. A second
        // observer further down updates the beats button label from the same LiveData.
        vm.trackConfiguration.observe(this.viewLifecycleOwner) {
            Timber.d("DebugState : trackConfiguration changed")
            Timber.d("DebugState : $it")
            binding.trackList.setTrackList(it)
            metronomeService?.updateTrackList(it)
            prefs.metronomeTrackList = it
        }

        // Enabling the speed trainer stops playback, highlights the button and resets the tempo to
        // the trainer's start tempo. Disabling only restores the plain button look.
        vm.speedTrainerSettings.observe(this.viewLifecycleOwner) {
            Timber.d("SpeedTrainer settings changed and is now enabled ? ${it.enabled}")
            metronomeService?.speedTrainerSettings = it
            if (it.enabled) {
                metronomeService?.stopMetronome()
                binding.speedTrainerButton.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_rounded_background_checked)
                ImageViewCompat.setImageTintList(
                    binding.speedTrainerButton,
                    ColorStateList.valueOf(color(R.color.pureWhite))
                )
                vm.setTempo(it.startTempo)
            } else {
                binding.speedTrainerButton.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_rounded_background)
                ImageViewCompat.setImageTintList(
                    binding.speedTrainerButton,
                    ColorStateList.valueOf(color(R.color.foreground))
                )
            }
        }

        // The field shows the rounded value and prefs keep the rounded integer: 119.6 shows and
        // stores 120, while the service gets the unrounded 119.6.
        vm.tempo.observe(this.viewLifecycleOwner) { tempo ->
            binding.metronomeTempoNumber.setText(tempo.roundToInt().toString(), TextView.BufferType.EDITABLE)
            Timber.d("DebugBarAudio : vm.tempo.observe")
            metronomeService?.updateTempo(tempo)
            prefs.metronomeTempo = tempo.roundToInt()
        }

        // Each of the three volume observers saves the level and forwards it to the service when
        // bound.
        vm.volumeNormal.observe(this.viewLifecycleOwner) {
            prefs.metronomeVolumeNormal = it
            metronomeService?.updateVolumeNormal(it)
        }

        vm.volumeAccent.observe(this.viewLifecycleOwner) {
            prefs.metronomeVolumeAccent = it
            metronomeService?.updateVolumeAccent(it)
        }

        vm.volumeSubdivision.observe(this.viewLifecycleOwner) {
            prefs.metronomeVolumeSubdivision = it
            metronomeService?.updateVolumeSubdivision(it)
        }

        // The LiveData holds a string resource id, resolved here to the marking text.
        vm.tempoMarking.observe(this.viewLifecycleOwner) {
            val tempoMarking = requireContext().getString(it)
            binding.tempoMarkingText.text = tempoMarking
        }

        vm.trackConfiguration.observe(this.viewLifecycleOwner) {
            binding.numberOfBeatsButton.text = it.numberOfBeatsString
        }

        // Each emission replaces the dialog content. Dismissing the dialog sets the removed-ads
        // pref, and pressing its button only logs an analytics click.
        vm.showAdsDialog.observe(this.viewLifecycleOwner) {
            binding.composeDialog.setContent(
                getAdsDialogComposable(
                    onDisableAds = { prefs.hasRemovedAds = true },
                    onButtonClicked = {
                        analytics.logClickDisableAds()
                    }
                )
            )
        }

        Timber.d("DebugMetronomeSoundPool : Loading sounds from fragment")
        // This only has an effect when a service reference survives from an earlier connection. On
        // a fresh fragment, binding happens in onResume, so the field is still null here.
        metronomeService?.loadSounds()

        // setup
        binding.toolbarMetronome.toolbarMenuButton.setOnClickListener {
            hideKeyboard()
            findNavController().navigate(R.id.open_settings_fragment)
        }

        // The event is first handled by the track view itself, then the view's current track list
        // is copied into the view model so the observers push it out. Every event type triggers
        // this, and returning true consumes them all.
        binding.trackList.setOnTouchListener(View.OnTouchListener { v, event ->
            v.onTouchEvent(event)
            vm.trackConfiguration.value = binding.trackList.getTrackList()
            v.performClick()
            true
        })

        // Configuration
        val adapter = ArrayAdapter.createFromResource(
            view.context,
            R.array.number_of_beats_options,
            R.layout.beat_number_spinner
        )
        adapter.setDropDownViewResource(R.layout.beat_number_spinner_dropdown)
        binding.numberOfBeatsButton.setOnClickListener {
            findNavController().navigate(R.id.action_metronomeFragment_to_bottomSheetTrackConfigurationFragment)
        }

        val beatSubdivisionAdapter = BeatSubdivisionAdapter(
            requireContext(),
            R.layout.beat_subdivision_item_layout,
            DEFAULT_BEAT_SUBDIVISIONS
        )
        beatSubdivisionAdapter.setDropDownViewResource(R.layout.beat_number_spinner_dropdown)
        binding.beatSubdivisionButton.adapter = beatSubdivisionAdapter
        // The spinner starts from the subdivision of the first stored track, so the stored track
        // list must hold at least one track.
        binding.beatSubdivisionButton.setSelection(
            beatSubdivisionAdapter.getPosition(prefs.metronomeTrackList.tracks[0].beatSubdivision)
        )
        binding.beatSubdivisionButton.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedSubdivision = parent?.getItemAtPosition(position) as BeatSubdivision
                Timber.v("BeatSubdivision selecting $selectedSubdivision")
                // The subdivision is written onto the current track configuration object, which is
                // then set back and persisted. Nothing happens while the LiveData has no value.
                vm.trackConfiguration.value?.let { trackList ->
                    trackList.beatSubdivision = selectedSubdivision
                    vm.setTrackConfiguration(trackList)
                    prefs.metronomeTrackList = trackList
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Tapping outside the tempo field hides the keyboard and commits the typed tempo
        binding.metronomeInnerContainer.setOnClickListener {
            hideKeyboard()
            setTempo(binding.metronomeTempoNumber.text!!)
            binding.metronomeTempoNumber.clearFocus()
        }

        // On Android O and above, if notifications are off while background playback is wanted,
        // the rationale dialog gets the permission launcher, and its result starts the metronome
        // later. In every other case the button toggles playback at once.
        binding.metronomeStartButton.setOnClickListener {
            val notificationManager =
                requireContext().getSystemService(Context.NOTIFICATION_SERVICE)
                        as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Timber.d("NotificationDebug : areNotificationsEnabled : ${notificationManager.areNotificationsEnabled()}")
                Timber.d("NotificationDebug : KeepPlayingInBackground ? ${prefs.metronomeKeepPlayingInBackground}")
                if (!notificationManager.areNotificationsEnabled()
                    && prefs.metronomeKeepPlayingInBackground
                ) {
                    Timber.d("NotificationDebug : we need to show rationale for asking notification permission")
                    NotificationRationaleDialog(requireContext(), requestPermissionLauncher)
                } else {
                    startMetronome()
                }
            } else {
                startMetronome()

            }
        }

        binding.plusButton.setOnClickListener {
            // Any manual step turns the speed trainer off in the view model and prefs, and hands
            // the service the settings value read before that call. This happens whenever settings
            // exist, even if the trainer was already off.
            vm.speedTrainerSettings.value?.let {
                vm.enableSpeedTrainer(false)
                prefs.speedTrainerEnabled = false
                metronomeService?.speedTrainerSettings = it
            }
            increaseTempo()
        }

        binding.minusButton.setOnClickListener {
            vm.speedTrainerSettings.value?.let {
                vm.enableSpeedTrainer(false)
                prefs.speedTrainerEnabled = false
                metronomeService?.speedTrainerSettings = it
            }
            decreaseTempo()
        }

        binding.speedTrainerButton.setOnClickListener {
            findNavController().navigate(R.id.action_metronomeFragment_to_bottomSheetSpeedTrainerFragment)
        }

        binding.volumeButton.setOnClickListener {
            findNavController().navigate(R.id.action_metronomeFragment_to_bottomSheetVolumeFragment)
        }

        // Only ACTION_DOWN records a tap, so holding the button counts once. A tap always stops
        // playback first.
        binding.tapTempoButton.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (MetronomeService.isRunning) metronomeService?.stopMetronome()
                tapList.add(System.currentTimeMillis())
                var count = 0
                val iter = tapList.iterator()
                var previousTap: Long = 0
                var diff: Long = 0
                while (iter.hasNext()) {
                    val tapTime = iter.next()
                    // Taps older than 5000 ms are dropped as the walk reaches them. Each step adds
                    // the gap to the tap before, so taps at 0, 500, 1000 and 1500 ms give diff
                    // 1500, count 3, average 500 ms, tempo 120.
                    if (System.currentTimeMillis() - tapTime > 5000) {
                        iter.remove()
                        continue
                    }
                    if (previousTap != 0L) {
                        diff += tapTime - previousTap
                        count++
                    }
                    previousTap = tapTime
                }
                // The first tap, or a tap after all others expired, leaves the tempo unchanged.
                // The average uses integer division (gaps of 1000 and 1001 give 1000, so 60 BPM),
                // and two taps in the same millisecond give an average of 0, whose infinite tempo
                // setTempo clamps to DEFAULT_MAX_TEMPO.
                if (count > 0) {
                    val average = diff / count
                    setTempo(60000.0 / average)
                }
                if (tapList.size > 4) {
                    tapList = tapList.takeLast(4).toMutableList()
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // performClick on release keeps accessibility click handling working, since the
                // listener consumes the whole gesture.
                v.performClick()
            }
            true
        }

        binding.infiniteKnob.setOnRotateListener(object : OnKnobListener {
            override fun onRotate(angleDifference: Double) {
                // Rotation maps to tempo at one fifth of angleDifference, so 12 gives +2.4 before
                // round(1). Negative values lower the tempo, and fractional tempos are kept.
                val rotatedTempo = angleDifference / 5
                increaseTempo(rotatedTempo.round(1))
                vm.speedTrainerSettings.value?.let {
                    vm.enableSpeedTrainer(false)
                    prefs.speedTrainerEnabled = false
                    metronomeService?.speedTrainerSettings = it
                }
            }

            override fun onFinished() {
                Timber.d("DebugInfiniteKnob .onFinished")
                // The notification is refreshed once when the turn ends rather than on every
                // rotation step.
                metronomeService?.updateNotification()
            }
        })

        // The visible field copies the text size of its invisible twin after each layout.
        // getTextSize returns pixels while the textSize setter takes scaled units, hence the toDp
        // conversion.
        binding.invisibleMetronomeTempoNumber.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            binding.metronomeTempoNumber.textSize = (v as AppCompatTextView).textSize.toDp()
        }

        binding.metronomeTempoNumber.transformationMethod = null
        // Returning false lets the default editor action handling still run after the tempo is
        // committed.
        binding.metronomeTempoNumber.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                setTempo(v.text)
                v.clearFocus()
            }
            false
        }
    }

    /**
     * Registered as a field initialiser because launchers must be registered before the fragment
     * is created. A denial turns background playback off, and the metronome is started or toggled
     * either way.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                prefs.metronomeKeepPlayingInBackground = false
            }
            startMetronome()
        }

    override fun onDetach() {
        super.onDetach()
        Timber.v("Lifecycle: MetronomeFragment.onDetach()")
    }

    override fun onStop() {
        Timber.v("Lifecycle: MetronomeFragment.onStop()")
        // Without background playback, leaving the screen stops the sound; the service itself
        // stays alive.
        if (!prefs.metronomeKeepPlayingInBackground) metronomeService?.stopMetronome()
        // The service no longer reports to this screen; onResume binds again.
        if (isServiceBound) {
            metronomeService?.metronomeServiceListener = null
            requireActivity().unbindService(serviceConnection)
            isServiceBound = false
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Removes any dialog content set earlier, so the dialog appears again only when
        // showAdsDialog emits.
        binding.composeDialog.disposeComposition()
        analytics.logScreenView(requireActivity(), "MetronomeFragment")
        prefs.lastOpenTab = "MetronomeFragment"
        // The fragment binds only to a service that is already alive and not bound since the last
        // onStop. isServiceBound is set at once, but metronomeService stays null until the first
        // onServiceConnected runs.
        if (MetronomeService.isAlive && !isServiceBound) {
            Intent(context, MetronomeService::class.java).also {
                requireActivity().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
                isServiceBound = true
            }
        }
        Timber.v("Lifecycle: MetronomeFragment.onResume()")
    }

    /**
     * A dead service is started and bound, with the stop icon and screen-on flag set straight
     * away. A live, bound service is toggled between playing and stopped. The toggle does nothing
     * while metronomeService is still null because onServiceConnected has not run yet.
     */
    private fun startMetronome() {
        if (!MetronomeService.isAlive) {
            startMetronomeService()
            binding.metronomeStartButton.setImageState(
                intArrayOf(-R.attr.state_play, -R.attr.state_pause, R.attr.state_stop), true
            )
            activity?.keepScreenOn(true)
        } else {
            if (!isServiceBound) Timber.wtf("MetronomeService isn't bound, shouldn't ever happen")
            else {
                if (MetronomeService.isRunning) {
                    metronomeService?.let {
                        it.stopMetronome()
                        requireActivity().keepScreenOn(false)
                    }
                } else {
                    metronomeService?.let {
                        it.startMetronome()
                        requireActivity().keepScreenOn(true)
                    }
                }
            }
        }
    }

    private fun startMetronomeService() {
        Timber.v("Lifecycle: MetronomeFragment.startMetronomeService()")
        val serviceIntent = Intent(activity, MetronomeService::class.java)
        // The service is started as a foreground service, so it outlives the binding, and is then
        // bound so onServiceConnected can install the listener.
        ContextCompat.startForegroundService(requireActivity(), serviceIntent)
        requireActivity().bindService(
            serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE
        )
        isServiceBound = true
    }

    private fun increaseTempo(increment: Double) {
        Timber.v("DebugTempo : MetronomeFragment.increaseTempo($increment)")
        setTempo(tempo + increment)
    }

    /**
     * Defaults to one BPM, which is the step used by the plus and minus buttons.
     */
    private fun increaseTempo(increment: Int = 1) {
        increaseTempo(increment.toDouble())
    }

    private fun decreaseTempo(decrement: Double) {
        setTempo(tempo - decrement)
    }

    private fun decreaseTempo(decrement: Int = 1) {
        decreaseTempo(decrement.toDouble())
    }

    private fun setTempo(newTempo: Double) {
        // Keeps tempo within DEFAULT_MIN_TEMPO and DEFAULT_MAX_TEMPO inclusive before the view
        // model sees it.
        tempo = when {
            newTempo < DEFAULT_MIN_TEMPO -> DEFAULT_MIN_TEMPO.toDouble()
            newTempo > DEFAULT_MAX_TEMPO -> DEFAULT_MAX_TEMPO.toDouble()
            else -> newTempo
        }
        vm.setTempo(tempo)
    }

    private fun setTempo(newTempo: Int) {
        setTempo(newTempo.toDouble())
    }

    private fun setTempo(text: CharSequence) {
        // An empty field re-sends the current tempo, so the observer writes it back into the
        // field. Text that is not a whole number, such as 12.5, or that does not fit in an Int
        // resets the tempo to DEFAULT_TEMPO.
        if (text.isNotEmpty()) {
            try {
                setTempo(text.toString().toInt())
            } catch (nfe: NumberFormatException) {
                setTempo(DEFAULT_TEMPO)
            }
        } else {
            setTempo(tempo)
        }
    }
}

/**
 * The remove-ads button reports the click, and closing the dialog turns the ads off.
 */
fun getAdsDialogComposable(onDisableAds: () -> Unit, onButtonClicked: () -> Unit): @Composable () -> Unit = {
    LondonTheme {
        // The dialog is themed through LondonTheme.
        RemoveAdsView(onRemoveAdsButtonClick = onButtonClicked, onDismissDialog = onDisableAds)
    }
}
