package com.syririx.toolbox.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syririx.toolbox.databinding.RecyclerviewTuningRowBinding
import com.syririx.toolbox.models.tuner.Tuning

/**
 * Rows of the tuning selector: name and notes of each tuning; a tap on a row calls onClick.
 * The list is the caller's, refilled in place before notifyDataSetChanged().
 */
class TuningListAdapter(
    private val tunings: ArrayList<Tuning>,
    private val onClick: (Tuning) -> Unit
) : RecyclerView.Adapter<TuningListAdapter.TuningViewHolder>() {

    class TuningViewHolder(val binding: RecyclerviewTuningRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TuningViewHolder {
        val binding = RecyclerviewTuningRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TuningViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TuningViewHolder, position: Int) {
        val tuning = tunings[position]
        holder.binding.tuningName.text = tuning.name
        holder.binding.tuningNotes.text = tuning.notesToString()
        holder.binding.root.setOnClickListener { onClick(tuning) }
    }

    override fun getItemCount(): Int = tunings.size
}
