/*
 * Reads and writes a Chord as a JSON object with "name" and "positions", handing each value to a
 * Moshi adapter for a nullable String or List<Position>. fromJson clears a bit in a mask for each
 * field it sees. When both fields appear it calls the constructor directly. Otherwise it calls
 * Chord's synthetic default-argument constructor, found by reflection once and then cached, so
 * absent fields take Chord's defaults.
 */
package com.syririx.toolbox.models.chord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Chord>() {
    /**
     * selectName returns 0 for "name", 1 for "positions" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "positions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "name")

    private val nullableListOfPositionAdapter: JsonAdapter<List<Position>?> =
        moshi.adapter<List<Position>?>(Types.newParameterizedType(List::class.java, Position::class.java),
        emptySet(), "positions")

    /**
     * Volatile makes a constructor cached by one thread visible to others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Chord>? = null

    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Chord").append(')') }

    override fun fromJson(reader: JsonReader): Chord {
        var name: String? = null
        var positions: List<Position>? = null
        // All bits start set. Seeing "name" clears bit 0 and seeing "positions" clears bit 1, so a
        // set bit means that field takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)

      ) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }

                1 -> {
                    positions = nullableListOfPositionAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields present leaves 0xfffffffc. With only "name" present the mask is 0xfffffffe,
        // so bit 1 still asks for the positions default.
        if (mask0 == 0xfffffffc.toInt()) {
            return Chord(
                name = name,
                positions = positions
            )
        } else {
            val localConstructor: Constructor<Chord> = this.constructorRef ?: Chord::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The trailing null fills the marker parameter that sets the synthetic constructor
            // apart from the public one.
            return localConstructor.newInstance(
                name,
                positions,
                mask0,
                null
      )
        }
    }

    override fun toJson(writer: JsonWriter, value: Chord?) {
        // A null Chord is rejected here, while a null name or positions is written as a JSON null
        // by its adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("positions")
        nullableListOfPositionAdapter.toJson(writer, value.positions)

        writer.endObject()
    }
}
