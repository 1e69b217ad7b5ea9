/*
 * Gives each of seven constants a fixed snake_case string, exposed through value, for use as an
 * identifier.
 */
package com.syririx.toolbox.utils

enum class UserProperties(val value: String) {
    AUDIO_TRACK_LATENCY("audio_track_latency"),
    MIC_SAMPLE_RATE("mic_sample_rate"),
    MIC_AUDIO_BUFFER_SIZE("mic_audio_buffer_size"),
    INSTALL_DATE("install_date"),
    NUMBER_OF_SESSIONS("number_of_sessions"),
    TEMPO("tempo"),
    TRACK_CONFIGURATION("track_configuration")
}
