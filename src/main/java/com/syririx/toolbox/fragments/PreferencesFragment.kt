/*
 * Builds the settings screen from an XML resource and wires each entry to its effect: the theme
 * choice is applied at once, two display modes are stored in prefs, and two buttons open the
 * consent privacy form and the Play Store listing. onCreatePreferences attaches these listeners.
 * onCreateView then makes the layout's toolbar the activity's action bar with an up arrow.
 * onOptionsItemSelected handles that arrow by popping the navigation back stack.
 */
package com.syririx.toolbox.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.ump.UserMessagingPlatform
import com.syririx.toolbox.R
import com.syririx.toolbox.prefs
import com.syririx.toolbox.utils.applyTheme
import com.syririx.toolbox.utils.color

class PreferencesFragment : PreferenceFragmentCompat() {

    /**
     * Set up the listeners of the preferences.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The hierarchy must be inflated first; otherwise each findPreference below returns null
        // and the safe calls silently skip attaching the listener.
        setPreferencesFromResource(R.xml.preferences, rootKey)
        val themePreference = findPreference<DropDownPreference>("dark_mode")
        // Returning true lets the preference also save the chosen value, so the stored setting and
        // the applied theme stay in step.
        themePreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, value ->
            applyTheme(value as String)
            true
        }

        val displayPreference = findPreference<DropDownPreference>("alteration_display")
        displayPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener{ _, value ->
            prefs.alterationDisplay = value as String
            true
        }

        val tunerDisplayPreference = findPreference<DropDownPreference>("tuner_display_mode")
        tunerDisplayPreference?.onPreferenceChangeListener= Preference.OnPreferenceChangeListener{_, value ->
            prefs.tunerDisplayMode = value as String
            true
        }
        val privacyButton = findPreference<Preference>("preferences_privacy")
        privacyButton?.onPreferenceClickListener= Preference.OnPreferenceClickListener{
            // The empty callback ignores whatever the form reports when it is dismissed.
            UserMessagingPlatform.showPrivacyOptionsForm(requireActivity()) { }
            true
        }

        val rateButton = findPreference<Preference>("preference_rate_us_button")
        rateButton?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName)
                // Restricting the intent to the Play Store package opens the listing in that app
                // rather than in a browser.
                setPackage("com.android.vending")
            }
            context?.startActivity(intent)
            true
        }
    }

    /**
     * Called when the fragment's view gets created. Handle the preference's screen theming.
     * @param inflater The inflater.
     * @param container The parent view.
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     * this is the state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        val activity = requireActivity() as AppCompatActivity
        val toolbar = superView.findViewById<Toolbar>(R.id.preferencesToolbar)

        // The toolbar must be installed as the support action bar before supportActionBar is read,
        // or that read would not return this toolbar.
        activity.setSupportActionBar(toolbar)
        val actionBar: ActionBar? = activity.supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.preferences_title)
        }

        superView.setBackgroundColor(superView.color(R.color.background))

        // Without this call, onOptionsItemSelected is not called for the up arrow enabled above.
        setHasOptionsMenu(true)
        return superView
    }

    /**
     * Handle the navigation when the user presses the "Back" button in the preferences.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Pops the navHostFragment controller back to the previous destination, and true marks
            // the click as consumed.
            Navigation.findNavController(requireActivity(), R.id.navHostFragment).popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
