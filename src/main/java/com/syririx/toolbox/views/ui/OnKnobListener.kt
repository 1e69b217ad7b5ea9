/*
 * Callbacks for signed knob rotation steps and the end of a drag.
 */
package com.syririx.toolbox.views.ui

interface OnKnobListener {
    fun onRotate(angleDifference: Double)
    fun onFinished()
}
