// Stand-in for the GDPR dialog library's preparation data (com.michaelflisar.gdprdialog.helper),
// which no reachable registry serves. The app only passes it through as a type.
package com.michaelflisar.gdprdialog.helper

class GDPRPreperationData
