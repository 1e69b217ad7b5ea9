/*
 * Builds and shows a staged rating dialog as soon as it is constructed. The five star buttons
 * share one listener. That listener reads the star number from the clicked view's tag, hides the
 * star row, and reveals either the store group or the feedback group. From those groups the user
 * can send feedback, which dismisses the dialog and shows a toast, or open the app's store page.
 * The close and refuse buttons only dismiss, and each button sets its own flag.
 */
package com.syririx.toolbox.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.syririx.toolbox.R
import com.syririx.toolbox.databinding.DialogRateBinding
import com.syririx.toolbox.views.ui.LondonToast
import timber.log.Timber

class RateDialog(context: Context) : AppCompatDialog(context, R.style.RateDialog) {

    private var binding: DialogRateBinding

    private var rating = -1
    private var sendButtonPressed = false
    private var refuseButtonPressed = false
    private var closeButtonPressed = false
    private var openPlayStoreButtonPressed = false

    init {
        binding = DialogRateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Each star's tag must be a String holding an integer. For example, the tag "3" sets
        // rating to 3 and shows detailsGroup. A non-String tag throws ClassCastException, and
        // non-numeric text throws NumberFormatException.
        val starClickListener: View.OnClickListener = View.OnClickListener { view ->
            rating = (view.tag as String).toInt()
            Timber.v("RateDialog.starClickListener : clicked on star n°${rating}")
            binding.starRatingGroup.visibility = View.GONE
            // Only a rating of exactly 5 leads to the store group. Ratings 1 to 4 lead to
            // detailsGroup.
            if (rating == 5) {
                binding.playStoreGroup.visibility = View.VISIBLE
            } else {
                binding.detailsGroup.visibility = View.VISIBLE
            }
        }

        binding.sendFeedbackButton.setOnClickListener {
            sendButtonPressed = true
            this@RateDialog.dismiss()
            // The toast uses the dialog's context rather than the dialog itself, so it still
            // appears after the dialog is dismissed.
            LondonToast.showToast(context, "Thank you for your feedback!")
        }

        binding.openPlayStore.setOnClickListener {
            openPlayStoreButtonPressed = true
            try {
                // The store URL ends with this app's package name. For a package named a.b, the
                // URL ends in "?id=a.b".
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                // Pinning the intent to the store package means no browser fallback is tried. If
                // that app is missing, startActivity throws, the exception is caught and logged,
                // and dismiss() still runs.
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                //Play store isn't installed
                Timber.d("Can't open play store :(")
            }
            dismiss()
        }

        binding.starButton1.setOnClickListener(starClickListener)
        binding.starButton2.setOnClickListener(starClickListener)
        binding.starButton3.setOnClickListener(starClickListener)
        binding.starButton4.setOnClickListener(starClickListener)
        binding.starButton5.setOnClickListener(starClickListener)
        binding.closeButton.setOnClickListener {
            closeButtonPressed = true
            dismiss()
        }
        binding.refuseButton.setOnClickListener {
            refuseButtonPressed = true
            dismiss()
        }

        window?.attributes?.windowAnimations = R.style.RateDialogAnimation
        // The dialog appears as soon as the constructor returns.
        show()
    }

    override fun dismiss() {
        super.dismiss()
    }
}
