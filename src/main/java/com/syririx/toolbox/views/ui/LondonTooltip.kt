/*
 * Places a rounded, optionally bordered bubble holding a given view beside an anchor inside the
 * anchor's ConstraintLayout parent, and shows or hides it. The Builder gathers placement and style
 * values, and build() hands itself to the constructor. The constructor draws the background and
 * adds the content. When an anchor is set, it also adds the bubble to the parent with constraints
 * for the chosen direction, starting as GONE. show() and hide() clone the parent's current
 * constraints and change only the bubble's visibility, keeping isShown in step for toggle().
 */
package com.syririx.toolbox.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import timber.log.Timber
import kotlin.math.abs

class LondonTooltip(private val context: Context, private val builder: Builder) {

    val tooltipView = FrameLayout(context)
    private var isShown = false
    private var isAnchored = false
    /**
     * The anchor's parent, set only when an anchor was given; show() and hide() read and replace
     * its constraints.
     */
    private var layout: ConstraintLayout? = null

    init {
        Timber.d("TooltipDebug : creating tooltip")
        tooltipView.id = ViewCompat.generateViewId()
        // A background colour of 0 means no fill, as for the border below.
        val background = if (builder.backgroundColor != 0) ContextCompat.getColor(context, builder.backgroundColor) else 0
        // Two equal gradient stops give a solid fill.
        val backgroundDrawable = GradientDrawable(LEFT_RIGHT, intArrayOf(background, background))
        backgroundDrawable.cornerRadius = builder.cornerRadius
        // borderColor is a colour resource id and borderSize the stroke width.
        if (builder.borderColor != 0) backgroundDrawable.setStroke(builder.borderSize, ContextCompat.getColor(context, builder.borderColor))
        tooltipView.background = backgroundDrawable

        ViewCompat.setElevation(tooltipView, builder.elevation)
        when {
            builder.animation != null -> {
                // Attaches the animation loaded from the builder's anim resource id.
                tooltipView.animation = AnimationUtils.loadAnimation(context, builder.animation!!)
            }
        }
        with(tooltipView) {
            // Border width is added to the padding so content clears the stroke, e.g. padding 8
            // and border 2 give 10 on each side.
            val padding = builder.padding + builder.borderSize
            setPadding(padding, padding, padding, padding)
        }


        builder.content?.let { tooltipView.addView(it) }

        builder.anchor?.let { anchor: View ->
            layout = anchor.parent as ConstraintLayout

            val set = ConstraintSet()
            // Starting from the parent's current constraints keeps its other children in place
            // when the set is applied.
            set.clone(layout)
            set.constrainWidth(tooltipView.id, WRAP_CONTENT)
            set.constrainHeight(tooltipView.id, WRAP_CONTENT)
            // UP and DOWN tie both sides to the anchor's sides, centring the bubble across it;
            // UP_RIGHT ties only the left edges, so the bubble extends rightwards; LEFT and RIGHT
            // tie top and bottom, centring it vertically beside the anchor.
            when (builder.direction) {
                Direction.UP -> {
                    set.connect(tooltipView.id, BOTTOM, anchor.id, TOP)
                    set.connect(tooltipView.id, LEFT, anchor.id, LEFT)
                    set.connect(tooltipView.id, RIGHT, anchor.id, RIGHT)
                }

                Direction.UP_RIGHT -> {
                    set.connect(tooltipView.id, BOTTOM, anchor.id, TOP)
                    set.connect(tooltipView.id, LEFT, anchor.id, LEFT)
                }

                Direction.DOWN -> {
                    set.connect(tooltipView.id, TOP, anchor.id, BOTTOM)
                    set.connect(tooltipView.id, LEFT, anchor.id, LEFT)
                    set.connect(tooltipView.id, RIGHT, anchor.id, RIGHT)
                }

                Direction.LEFT -> {
                    set.connect(tooltipView.id, BOTTOM, anchor.id, BOTTOM)
                    set.connect(tooltipView.id, TOP, anchor.id, TOP)
                    set.connect(tooltipView.id, RIGHT, anchor.id, LEFT)
                }

                Direction.RIGHT -> {
                    set.connect(tooltipView.id, BOTTOM, anchor.id, BOTTOM)
                    set.connect(tooltipView.id, TOP, anchor.id, TOP)
                    set.connect(tooltipView.id, LEFT, anchor.id, RIGHT)
                }

                else -> {
                }
            }

            // Margins push away from the constrained edges, so those on unconnected sides have no
            // effect.
            set.setMargin(tooltipView.id, TOP, builder.marginTop)
            set.setMargin(tooltipView.id, LEFT, builder.marginLeft)
            set.setMargin(tooltipView.id, RIGHT, builder.marginRight)
            set.setMargin(tooltipView.id, BOTTOM, builder.marginBottom)

            // Translation carries the negative offsets that the builder's single-side margin
            // setters divert here.
            set.setTranslationX(tooltipView.id, builder.translationX.toFloat())
            set.setTranslationY(tooltipView.id, builder.translationY.toFloat())

            set.setVisibility(tooltipView.id, GONE)

            // Applied at once, so show() and hide() clone a layout that holds the placement.
            layout?.addView(tooltipView)
            set.applyTo(layout)
        }
    }

    fun toggle() {
        if (isShown) hide()
        else show()
    }

    fun show() {
        // Changing only visibility on a copy of the current constraints leaves the bubble's
        // anchoring and the other children as they are.
        val set = ConstraintSet()
        set.clone(layout)
        set.setVisibility(tooltipView.id, VISIBLE)

        layout?.setConstraintSet(set)
        tooltipView.invalidate()
        layout?.invalidate()
        isShown = true
    }

    fun dismiss() {
        hide()
    }

    fun hide() {
        val set = ConstraintSet()
        set.clone(layout)
        set.setVisibility(tooltipView.id, GONE)

        layout?.setConstraintSet(set)
        layout?.invalidate()
        isShown = false
    }


    /**
     * Plain settings that the constructor reads once, so changes after build() neither move nor
     * restyle that tooltip.
     */
    class Builder(private val context: Context) {

        @JvmField
        var anchor: View? = null
        @JvmField
        var content: View? = null
        @JvmField
        var direction: Direction = Direction.DOWN

        @JvmField
        var padding = 0

        @JvmField
        var marginTop = 0
        @JvmField
        var marginBottom = 0
        @JvmField
        var marginLeft = 0
        @JvmField
        var marginRight = 0
        @JvmField
        var translationY = 0
        @JvmField
        var translationX = 0

        /**
         * Colour resource ids; 0 means no fill or no border.
         */
        @JvmField
        var backgroundColor = 0
        @JvmField
        var cornerRadius = 0f
        @JvmField
        var elevation = 0f
        @JvmField
        var borderSize = 0
        @JvmField
        var borderColor = 0

        @JvmField
        var animation: Int? = null


        fun setAnchor(value: View): Builder {
            anchor = value
            return this
        }

        fun setContent(value: View): Builder {
            content = value
            return this
        }

        fun setDirection(value: Direction): Builder {
            direction = value
            return this
        }


        fun setPadding(value: Int): Builder {
            padding = value
            return this
        }


        /**
         * Sets all four margins as given, without the negative handling of the single-side
         * setters.
         */
        fun setMargin(value: Int): Builder {
            marginTop = value
            marginBottom = value
            marginLeft = value
            marginRight = value
            return this
        }

        fun setMarginTop(value: Int): Builder {
            // A negative value becomes translation instead, e.g. setMarginTop(-10) sets
            // translationY to -10, moving the bubble up, while setMarginBottom(-10) sets it to 10,
            // moving it down; both share translationY, so the later call wins.
            if (value >= 0) marginTop = value else translationY = value
            return this
        }

        fun setMarginBottom(value: Int): Builder {
            if (value >= 0) marginBottom = value else translationY = abs(value)
            return this
        }

        fun setMarginLeft(value: Int): Builder {
            // The same holds horizontally: left gives a negative translationX and right a positive
            // one, and the two share one field.
            if (value >= 0) marginLeft = value else translationX = value
            return this
        }

        fun setMarginRight(value: Int): Builder {
            if (value >= 0) marginRight = value else translationX = abs(value)
            return this
        }


        fun setBackgroundColor(value: Int): Builder {
            backgroundColor = value
            return this
        }

        fun setBorderColor(value: Int): Builder {
            borderColor = value
            return this
        }

        fun setBorderSize(value: Int): Builder {
            borderSize = value
            return this
        }

        fun setCornerRadius(value: Float): Builder {
            cornerRadius = value
            return this
        }


        fun setElevation(value: Float): Builder {
            elevation = value
            return this
        }

        fun setAnimation(value: Int): Builder {
            animation = value
            return this
        }


        /**
         * The new tooltip reads this builder while it is constructed and, with an anchor, adds
         * itself to the anchor's parent at once.
         */
        fun build(): LondonTooltip {
            return LondonTooltip(context, this)
        }
    }


    enum class Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT,

        UP_RIGHT,
        UP_LEFT,
        DOWN_RIGHT,
        DOWN_LEFT,

        LEFT_UP,
        LEFT_DOWN,
        RIGHT_UP,
        RIGHT_DOWN
    }
}
