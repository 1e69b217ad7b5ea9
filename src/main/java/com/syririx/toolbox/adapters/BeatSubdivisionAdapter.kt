package com.syririx.toolbox.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatImageView
import com.syririx.toolbox.databinding.BeatSubdivisionDropdownBinding
import com.syririx.toolbox.databinding.BeatSubdivisionItemLayoutBinding
import com.syririx.toolbox.models.metronome.BeatSubdivision

/**
 * Spinner adapter showing each subdivision as its icon, the drawable named by BeatSubdivision.icon,
 * both in the closed spinner and in its dropdown list (whatever dropdown resource is set, since that
 * one would show the subdivision's text).
 */
class BeatSubdivisionAdapter(
    context: Context,
    resource: Int,
    items: ArrayList<BeatSubdivision>
) : ArrayAdapter<BeatSubdivision>(context, resource, items) {

    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val iconView = (convertView as? AppCompatImageView)
            ?: BeatSubdivisionItemLayoutBinding.inflate(inflater, parent, false).iconView
        showIcon(iconView, position)
        return iconView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val iconView = (convertView as? AppCompatImageView)
            ?: BeatSubdivisionDropdownBinding.inflate(inflater, parent, false).iconView
        showIcon(iconView, position)
        return iconView
    }

    private fun showIcon(iconView: AppCompatImageView, position: Int) {
        val subdivision = getItem(position)
        // The icon is a drawable name held in data, e.g. "ic_triplets".
        val drawableId = subdivision?.icon?.let {
            context.resources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0
        if (drawableId != 0) {
            iconView.setImageResource(drawableId)
        } else {
            iconView.setImageDrawable(null)
        }
    }
}
