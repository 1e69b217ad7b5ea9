/*
 * Callbacks a MetronomeService client implements to follow beats, tempo changes, and playback
 * start and stop.
 */
package com.syririx.toolbox.services

import com.syririx.toolbox.utils.now

interface MetronomeServiceListener {
    fun onBeatPlayed(track: Int = 0, beatNumber: Int, timestamp: Long = now(), latency: Int = 200)
    fun startMetronome()
    fun updateTempo(newTempo: Double)
    fun stopMetronome()
    fun stopService()
}
