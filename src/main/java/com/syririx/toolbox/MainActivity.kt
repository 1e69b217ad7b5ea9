/*
 * Hosts the app's main screen. On creation it asks the User Messaging Platform for consent status,
 * and once the consent form flow completes it marks the first prompt done in the shared view
 * model, enables analytics and starts the ad SDK when ads may be requested. The rest of onCreate
 * does not wait for that flow: it counts the session, compares stored and current versions for a
 * changelog, checks the rate-dialog conditions, inflates the layout and binds bottom navigation to
 * the nav host. The GDPR dialog library's callbacks set the same flag and enable analytics too.
 */
package com.syririx.toolbox

import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.syririx.toolbox.databinding.ActivityMainBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.dialogs.RateDialog
import com.syririx.toolbox.utils.CHORDS_JSON_VERSION
import com.syririx.toolbox.utils.DEFAULT_BEAT_SUBDIVISIONS
import com.syririx.toolbox.utils.ChordDisplayMode
import com.syririx.toolbox.utils.GDPR_SETUP_DIALOG
import com.syririx.toolbox.utils.VersionName
import com.syririx.toolbox.utils.initializeAdSDK
import com.syririx.toolbox.utils.fetchAndSaveAdIds
import com.syririx.toolbox.utils.isTestDevice
import com.syririx.toolbox.utils.now
import com.syririx.toolbox.utils.show
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import com.michaelflisar.gdprdialog.GDPR
import com.michaelflisar.gdprdialog.GDPRConsentState
import com.michaelflisar.gdprdialog.GDPRLocation
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

class MainActivity : AppCompatActivity(), GDPR.IGDPRCallback {

    private lateinit var consentInformation: ConsentInformation

    /**
     * Parent job of the activity scope, combined with the main dispatcher so coroutines started
     * through the scope run on the UI thread.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * The scope captures the context getter's value once, when the activity is constructed.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Built lazily on first access, which happens in the consent callbacks below. The factory gets
     * a repository over the database opened with this activity's scope.
     */
    private val model: LondonViewModel by viewModels {
        val database = ToolboxDatabase.getDatabase(this, scope)
        val repository = DataRepository(database)

        LondonViewModelFactory(repository)
    }

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)

        // Debug info
        Timber.d("DebugInfo | packageName: $packageName, FLAVOR: ${BuildConfig.FLAVOR}, FLAVOR_instrument: ${BuildConfig.FLAVOR_instrument}, VERSION_NAME: ${BuildConfig.VERSION_NAME}")
        Timber.d("DebugInfo | isBeta: ${isBeta}")

        // UMPscreen
        Timber.d("GDPR - About to check for consent")

        // Set tag for underage of consent. false means users are not under
        // age.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Runs asynchronously. On success the second lambda shows the form only if needed; on
        // failure only a warning is logged and the view model flag stays unchanged.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // The completion callback runs whether or not a form was shown, and also on error.
                // loadAndShowError is null when there was no error, so the warning then reads
                // "null: null".
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    Timber.w(
                        String.format(
                            "%s: %s",
                            loadAndShowError?.errorCode,
                            loadAndShowError?.message
                        )
                    )

                    val message =
                        "DebugConsentInformation : ${consentInformation.consentStatus}"
                    Timber.d(message)

                    // Consent has been gathered.
                    model.firstGdprPromptDone.value = true

                    analytics.enableAnalytics(application)
                    analytics.logUserProperties()

                    // The ad SDK is started only when the consent status allows ad requests.
                    if (consentInformation.canRequestAds()) {
                        initializeAdSDK(this)
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                Timber.w(String.format("%s: %s", requestConsentError.errorCode, requestConsentError.message))
            }
        )

        //FOR TESTING PURPOSES
        if (isTestDevice()) {
            //Set a different dark mode randomly
            prefs.darkMode = listOf("dark", "light", "default").random()
            // Picks a random entry from the resource's allowed values, so test devices still get
            // valid settings.
            prefs.alterationDisplay = resources.getStringArray(R.array.alterationDisplayValues).random()
            prefs.lastOpenTab = arrayOf(
                "MetronomeFragment",
                "TunerFragment",
                "ChordFragment"
            ).random()

            prefs.chordsDisplayMode = ChordDisplayMode.values().random().value

            prefs.tunerStringDetection = Random.nextBoolean()
            prefs.tunerDisplayMode = resources.getStringArray(R.array.tunerDisplayModeValues).random()

            prefs.metronomeKeepPlayingInBackground = Random.nextBoolean()
            // The range includes both ends, so any tempo from 20 to 280 bpm can be picked.
            prefs.metronomeTempo = (20..280).random()
            prefs.metronomeBeatSubdivision = DEFAULT_BEAT_SUBDIVISIONS.random().toString()
            prefs.metronomeFlashScreen = Random.nextBoolean()
        }

        // Counted before the rate-dialog check, so the current session is included in the
        // greater-than-5 test.
        prefs.numberOfSessions = prefs.numberOfSessions + 1

        val currentVersion = VersionName(BuildConfig.VERSION_NAME)
        val lastVersion = prefs.lastVersion

        // A major or minor bump triggers the changelog, e.g. 1.4.2 to 1.5.0. A patch bump such as
        // 1.4.2 to 1.4.3 does not, and lastVersion is then left as stored.
        if((currentVersion.major > lastVersion.major) || (currentVersion.minor > lastVersion.minor)) {
            Timber.v("Update: we need to show a changelog")
            prefs.lastVersion = currentVersion
            showChangelogDialog()
        } else {
            Timber.v("Update: No update or it's just a patch, don't show a changelog")
        }

        //Check if you need to show rate dialog
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            && (prefs.numberOfSessions > 5)
            && (!prefs.rateDialogShown)
            && (now() - prefs.firstLaunchTimestamp > DateUtils.DAY_IN_MILLIS * 3)
        ) {
            // Set before showing, so the dialog is offered at most once. It needs an API level
            // above Lollipop, at least six sessions, and more than three days since the first
            // launch.
            prefs.rateDialogShown = true
            showRateUsDialog()
            Timber.v("RateDialog: We need to show the rate dialog")
        }

        // Fetch and save ad ids
        fetchAndSaveAdIds()

        // Must come before the view lookups below, which search the inflated content.
        setContentView(binding.root)

        // In case of a beta version show the beta warning tag
        if (isBeta) {
            findViewById<TextView>(R.id.betaWarning).show()
            findViewById<TextView>(R.id.betaWarning).text = packageName +
                    " - " + BuildConfig.VERSION_NAME
        }

        // Needs the layout to contain a navigation host with this id.
        val navController: NavController = findNavController(R.id.navHostFragment)
        Timber.d("SavedInstanceState: $savedInstanceState")

        binding.bottomNavigationView.setupWithNavController(navController)

        // When the app is installed the first time set some local variables
        if (prefs.firstLaunchTimestamp == 0L) {
            // A zero timestamp marks a fresh install. It is set after the rate check, so the
            // three-day count starts from this run, and the chord data version is recorded at the
            // same moment.
            prefs.firstLaunchTimestamp = now()
            prefs.chordsDatabaseVersion = CHORDS_JSON_VERSION
        }
    }

    private fun showRateUsDialog() {
        Timber.d("RateDialog : showRateUsDialog")

        Timber.d("RateDialog : showRateUsDialog in gms")
        RateDialog(this)
    }

    /**
     * The lifecycle overrides only log before calling super.
     */
    override fun onDestroy() {
        Timber.v("Lifecycle: MainActivity.onDestroy()")
        super.onDestroy()
    }

    override fun onPause() {
        Timber.v("Lifecycle: MainActivity.onPause()")
        super.onPause()
    }

    override fun onStop() {
        Timber.v("Lifecycle: MainActivity.onStop()")
        super.onStop()
    }

    /**
     * Called by the GDPR dialog library. It sets the same view model flag and enables analytics
     * like the UMP path, but does not start the ad SDK.
     */
    override fun onConsentInfoUpdate(consentState: GDPRConsentState?, isNewState: Boolean) {
        Timber.v("GDPR - Consent Updated : " + consentState?.consent)

        // Consent has been gathered.
        model.firstGdprPromptDone.value = true

        analytics.enableAnalytics(application)
        analytics.logUserProperties()
    }

    /**
     * Shows the library's dialog using the app's GDPR_SETUP_DIALOG setup, treating the user as in
     * the EEA or of unknown location.
     */
    override fun onConsentNeedsToBeRequested(data: GDPRPreperationData?) {
        Timber.v("GDPR - Showing consent screen")
        GDPR.getInstance()
            .showDialog(this, GDPR_SETUP_DIALOG, GDPRLocation.IN_EAA_OR_UNKNOWN)
    }

    private fun showChangelogDialog() {
    }
}
