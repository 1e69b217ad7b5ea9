package com.syririx.toolbox.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syririx.toolbox.databinding.RecyclerviewPositionRowBinding
import com.syririx.toolbox.models.chord.Position

/**
 * Horizontal list of the positions of a chord, each drawn by a small ChordView. The selected
 * position shows its notch; clicking a row hands its position to onClick.
 */
class PositionListAdapter(
    val positions: MutableList<Position>,
    private val leftHanded: Boolean,
    private val onClick: (Position) -> Unit
) : RecyclerView.Adapter<PositionListAdapter.PositionViewHolder>() {

    class PositionViewHolder(val binding: RecyclerviewPositionRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        val binding = RecyclerviewPositionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PositionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PositionViewHolder, position: Int) {
        val item = positions[position]
        holder.binding.chordView.apply {
            // rightHanded is read when the measurements are computed, which setting smallMode and
            // position does, so it goes first.
            rightHanded = !leftHanded
            smallMode = true
            this.position = item
            positionId = item.id
            isSelected = item.selected
        }
        holder.binding.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = positions.size
}
