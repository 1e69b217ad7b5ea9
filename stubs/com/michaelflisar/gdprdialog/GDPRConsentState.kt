// Stand-in for the GDPR dialog library's consent state (com.michaelflisar.gdprdialog), which no
// reachable registry serves. consent names the choice; the stand-in only ever reports "UNKNOWN".
package com.michaelflisar.gdprdialog

class GDPRConsentState(val consent: String)
