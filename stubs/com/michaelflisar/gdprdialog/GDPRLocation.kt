// Stand-in for the GDPR dialog library's location (com.michaelflisar.gdprdialog), which no
// reachable registry serves.
package com.michaelflisar.gdprdialog

enum class GDPRLocation {
    IN_EAA_OR_UNKNOWN
}
