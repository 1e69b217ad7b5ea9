/*
 * Builds and shows a cancelable dialog as soon as it is constructed, so a caller only has to
 * instantiate it. It offers two actions. The first asks for the notification permission through a
 * launcher the caller owns. The second turns off the metronome background-playback preference.
 * Every button ends by dismissing the dialog, and so do a back press and a touch outside it.
 */
package com.syririx.toolbox.dialogs

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDialog
import com.syririx.toolbox.R
import com.syririx.toolbox.databinding.DialogNotificationRationaleBinding
import com.syririx.toolbox.prefs

class NotificationRationaleDialog(context: Context, permissionLauncher: ActivityResultLauncher<String>) : AppCompatDialog(context, R.style.RateDialog) {

    private var binding: DialogNotificationRationaleBinding

    private var rating = -1
    private var sendButtonPressed = false
    private var refuseButtonPressed = false
    private var closeButtonPressed = false
    private var openPlayStoreButtonPressed = false

    init {
        binding = DialogNotificationRationaleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)


        binding.enableNotifications.setOnClickListener {
            // The permission result is delivered to whoever registered the launcher, not to this
            // dialog. The dialog is dismissed right after the request is launched.
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            dismiss()
        }
        binding.disableBackgroundPlayback.setOnClickListener {
            // This only writes the preference through prefs. No permission is requested on this
            // path.
            prefs.metronomeKeepPlayingInBackground = false
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            closeButtonPressed = true
            dismiss()
        }

        // The window animation style is set before show() so that it applies to the opening
        // transition.
        window?.attributes?.windowAnimations = R.style.RateDialogAnimation
        show()
    }

    override fun dismiss() {
        super.dismiss()
    }
}
