/*
 * Converts PositionEntity values to and from JSON objects with seven keys, using Moshi's String
 * and Boolean adapters for the fields. fromJson reads the object once and matches each name
 * against a prebuilt option list. It skips unknown keys and records in a bitmask whether
 * "selected" was seen. When "selected" was seen, the entity is built through its plain
 * constructor. Otherwise a constructor that takes the mask is found reflectively and cached for
 * later calls. toJson writes every field back in a fixed key order.
 */
package com.syririx.toolbox.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PositionEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PositionEntity>() {
    /**
     * Order matters: selectName returns an index into this list, and the when branches in fromJson
     * rely on it, so "selected" must stay at index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "chordName",
        "rootName", "chordType", "position", "fingerings", "selected")

    /**
     * One adapter serves all six text fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "selected")

    /**
     * Caches the mask-taking constructor. It is volatile so that a lookup made by one thread is
     * seen by others; a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PositionEntity>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("PositionEntity").append(')') }

    override fun fromJson(reader: JsonReader): PositionEntity {
        var id: String? = null
        var chordName: String? = null
        var rootName: String? = null
        var chordType: String? = null
        var position: String? = null
        var fingerings: String? = null
        // This false reaches the entity only if the key is missing, and then mask bit 6 stays set,
        // so the constructor is asked to ignore it.
        var selected: Boolean? = false
        // Each set bit marks a parameter that was not read from JSON. Reading "selected" clears
        // bit 6 (0x40), which matches the seventh parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                    reader.skipValue() }
                // A key that is present with a JSON null throws here, while an absent key is
                // caught later as a missing property.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> chordName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "chordName", "chordName", reader)
                2 -> rootName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "rootName", "rootName", reader)
                3 -> chordType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "chordType", "chordType", reader)
                4 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position", "position", reader)
                5 -> fingerings = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fingerings", "fingerings", reader)
                6 -> { selected = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("selected", "selected", reader)
                    mask0 = mask0 and 0x40.inv() }
            }
        }
        reader.endObject()
        // This value is -1 with only bit 6 cleared, meaning "selected" was read and the plain
        // constructor is enough. For example, JSON without "selected" leaves mask0 at -1, which
        // takes the else branch.
        if (mask0 == 0xffffffbf.toInt()) {
            return PositionEntity(
                id  = id ?: throw Util.missingProperty("id", "id", reader),
                chordName = chordName ?: throw Util.missingProperty("chordName", "chordName",
                    reader),
                rootName = rootName ?: throw Util.missingProperty("rootName", "rootName",
                    reader),
                chordType = chordType ?: throw Util.missingProperty("chordType", "chordType",
                    reader),
                position = position ?: throw Util.missingProperty("position", "position",
                    reader),
                fingerings = fingerings ?: throw Util.missingProperty("fingerings", "fingerings",
                    reader),
                selected = selected!!
            )
        } else {
            // Looks up the Kotlin constructor that takes the seven values plus an Int mask and a
            // marker. Set bits in the mask make it use the declared default for those parameters
            // instead of the passed value.
            val localConstructor: Constructor<PositionEntity> = this.constructorRef ?:
            PositionEntity::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
            }
            // The six required strings are still checked here, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                chordName ?: throw Util.missingProperty("chordName", "chordName", reader),
                rootName ?: throw Util.missingProperty("rootName", "rootName", reader),
                chordType ?: throw Util.missingProperty("chordType", "chordType", reader),
                position ?: throw Util.missingProperty("position", "position", reader),
                fingerings ?: throw Util.missingProperty("fingerings", "fingerings", reader),
                selected,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PositionEntity?) {
        if (value_ == null) {
            // This adapter accepts only non-null values; wrapping it with nullSafe() handles null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("chordName")
        stringAdapter.toJson(writer, value_.chordName)
        writer.name("rootName")
        stringAdapter.toJson(writer, value_.rootName)
        writer.name("chordType")
        stringAdapter.toJson(writer, value_.chordType)
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.name("fingerings")
        stringAdapter.toJson(writer, value_.fingerings)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.endObject()
    }
}
