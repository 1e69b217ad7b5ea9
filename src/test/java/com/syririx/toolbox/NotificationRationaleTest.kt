/*
 * Checks the dialog shown when play is pressed while notifications are off, and what each of its
 * three buttons does to background play and to the service. withBoundMetronomeService builds the
 * service and hands its binder to bindService; the test then starts it with create and
 * startCommand, as the system would after the app asks. The permission request is answered by
 * calling onRequestPermissionsResult with the app's own last request.
 */
package com.syririx.toolbox

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import com.syririx.toolbox.dialogs.NotificationRationaleDialog
import com.syririx.toolbox.services.MetronomeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationRationaleTest {

    /** Answers the app's last permission request as the user would in the system dialog. */
    private fun MainActivity.answerPermission(permission: String, granted: Boolean) {
        // The app must have asked for exactly this one permission.
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        // Delivers the user's answer under the request's own code.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        idleMain()
    }

    private fun MainActivity.playShowsRationale(): NotificationRationaleDialog {
        tapId(R.id.metronomeStartButton)
        // The latest dialog must be the rationale, and it must still be up.
        return (ShadowDialog.getLatestDialog() as NotificationRationaleDialog).also { assertTrue(it.isShowing) }
    }

    private fun NotificationRationaleDialog.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        idleMain()
        // Every button closes the dialog.
        assertFalse(isShowing)
    }

    @Test
    fun rationaleDialogButtonsWhenNotificationsAreOff() {
        freshAppState()
        val app = RuntimeEnvironment.getApplication()
        val a = startApp().get()
        // With notifications off, play shows the rationale.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        withBoundMetronomeService { service ->
            a.playShowsRationale().tap(R.id.closeButton)
            // Closing changes nothing: background play stays on and no service is started.
            assertTrue(prefs.metronomeKeepPlayingInBackground)
            assertNull(shadowOf(app).nextStartedService)

            a.playShowsRationale().tap(R.id.enableNotifications)
            a.answerPermission(Manifest.permission.POST_NOTIFICATIONS, granted = false)
            assertFalse(prefs.metronomeKeepPlayingInBackground) // refused: background play off, metronome starts
            assertEquals(MetronomeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            // Starts the service as the system would after startService.
            service.create().startCommand(0, 1)
            idleMain()
            assertTrue(MetronomeService.isRunning)
            a.tapId(R.id.metronomeStartButton) // background play off: no dialog, it stops
            assertFalse(MetronomeService.isRunning)

            // Turned back on so that play shows the dialog again.
            prefs.metronomeKeepPlayingInBackground = true
            a.playShowsRationale().tap(R.id.disableBackgroundPlayback)
            assertFalse(prefs.metronomeKeepPlayingInBackground)
            assertFalse(MetronomeService.isRunning)
        }
    }
}
