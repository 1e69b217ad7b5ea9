/*
 * Top-level helpers shared across the app. The notification builder wires six broadcast actions
 * and a launch intent into a media-style notification. It uses the cached device flag to skip that
 * style on the matching devices and the service's running flag to pick the play or stop icon. The
 * chord encoder turns symbol characters into ASCII words so a chord type can be used as an
 * identifier. The remaining helpers read the clock or throw unconditionally.
 */
package com.syririx.toolbox.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.syririx.toolbox.MainActivity
import com.syririx.toolbox.R
import com.syririx.toolbox.services.MetronomeService

import kotlin.math.roundToInt

import timber.log.Timber

/**
 * Evaluated once, when the file's class is first loaded: true only on API 21 or 22 when the
 * manufacturer matches the literal, ignoring case.
 */
private val isLollipopHuawei: Boolean = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && Build.MANUFACTURER.equals("huawei", true)

@Throws(Exception::class)
fun crashInProd(message: String?) {
    // Always throws; a null message appears as the text "null" after the fixed prefix.
    throw Exception("FIXME in prod : $message")
}

fun isLollipopHuawei(): Boolean {
    return isLollipopHuawei
}

/**
 * Wall-clock milliseconds since the epoch, so the value can jump if the device clock changes.
 */
fun now(): Long = System.currentTimeMillis()

@SuppressLint("UnspecifiedImmutableFlag")
fun buildNotification(context: Context, tempo: Double): Notification {
    Timber.d("MetronomeService - Build Notification")
    // Tapping the notification body opens MainActivity.
    val pendingIntent = with(Intent(context, MainActivity::class.java)) {
        PendingIntent.getActivity(context, 0, this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
    val playStopIntent = Intent(METRONOME_NOTIFICATION_INTENT_PLAY_STOP)
    val plusIntent = Intent(METRONOME_NOTIFICATION_INTENT_PLUS)
    val plus5Intent = Intent(METRONOME_NOTIFICATION_INTENT_PLUS5)
    val minusIntent = Intent(METRONOME_NOTIFICATION_INTENT_MINUS)
    val minus5Intent = Intent(METRONOME_NOTIFICATION_INTENT_MINUS5)
    val dismissIntent = Intent(METRONOME_NOTIFICATION_INTENT_DISMISS)

    // All six broadcasts share request code 0, but their Intents have different actions, so the
    // system keeps them as distinct PendingIntents rather than replacing one with another.
    val playPendingIntent = PendingIntent.getBroadcast(context, 0, playStopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val plusPendingIntent = PendingIntent.getBroadcast(context, 0, plusIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val plus5PendingIntent = PendingIntent.getBroadcast(context, 0, plus5Intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val minusPendingIntent = PendingIntent.getBroadcast(context, 0, minusIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val minus5PendingIntent = PendingIntent.getBroadcast(context, 0, minus5Intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val dismissPendingIntent = PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    // On API 26 and above the channel must already exist for the notification to show;
    // setOnlyAlertOnce keeps rebuilt notifications from alerting again.
    val builder = NotificationCompat.Builder(context, METRONOME_NOTIFICATION_CHANNEL_ID)
        .setOnlyAlertOnce(true)
        .setContentIntent(pendingIntent)
        .setDeleteIntent(dismissPendingIntent)
        .setContentTitle("Metronome")
        .setContentText(tempo.roundToInt().toString())
        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_metronome_category_raster_black))
        .setSmallIcon(R.drawable.ic_metronome_category_raster_black)
        .addAction(R.drawable.ic_minus_5, "Decrease tempo by 5", minus5PendingIntent)
        .addAction(R.drawable.ic_minus, "Decrease tempo by 1", minusPendingIntent)

    // The icon reflects the service state only at build time, so the notification has to be
    // rebuilt after playback starts or stops for the icon to switch.
    if (MetronomeService.isRunning) {
        builder.addAction(R.drawable.ic_stop, "Play/Stop", playPendingIntent)
    } else {
        builder.addAction(R.drawable.ic_play_arrow_black_24dp, "Play/Stop", playPendingIntent)
    }

    builder.addAction(R.drawable.ic_plus, "Increase tempo by 1", plusPendingIntent)
        .addAction(R.drawable.ic_plus_5, "Increase tempo by 5", plus5PendingIntent)
    // The media style is skipped on the affected Lollipop devices
    if (! isLollipopHuawei) {
        // Actions are indexed in the order they were added: 0 is -5, 1 is -1, 2 is play/stop, 3 is
        // +1 and 4 is +5. Compact view therefore shows -1, play/stop and +1, and reordering the
        // addAction calls shifts this.
        builder.setStyle(MediaStyle().setShowActionsInCompactView(1, 2, 3))
    }
    return builder.build()
}

fun encodeChordType(chordType: String): String {
    // An empty type becomes "M". The "type_" prefix contains no replaced character, so only the
    // type is rewritten, e.g. "m7♭5" gives "type_m7b5", "6/9" gives "type_6slash9" and "(add9)"
    // gives "type_add9".
    return ("type_" + (if (chordType == "") "M" else chordType))
        .replace("♭", "b", false)
        .replace("♯", "s", false)
        .replace("°", "dim", false)
        .replace("+", "aug", false)
        .replace("/", "slash", false)
        .replace("(", "", false)
        .replace(")", "", false)
        .also {
            Timber.d("DebugChordType : $chordType turned into $it")
        }
}
