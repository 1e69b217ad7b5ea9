// Stand-in for the GDPR dialog library's setup (com.michaelflisar.gdprdialog), which no reachable
// registry serves. It holds the networks and the dialog options it was given.
package com.michaelflisar.gdprdialog

class GDPRSetup(vararg networks: GDPRNetwork) {

    val networks: List<GDPRNetwork> = networks.toList()
    var forceSelection = false
        private set
    var shortQuestion = false
        private set
    var customDialogTheme = 0
        private set

    fun withForceSelection(forceSelection: Boolean): GDPRSetup {
        this.forceSelection = forceSelection
        return this
    }

    fun withShortQuestion(shortQuestion: Boolean): GDPRSetup {
        this.shortQuestion = shortQuestion
        return this
    }

    fun withCustomDialogTheme(theme: Int): GDPRSetup {
        this.customDialogTheme = theme
        return this
    }
}
