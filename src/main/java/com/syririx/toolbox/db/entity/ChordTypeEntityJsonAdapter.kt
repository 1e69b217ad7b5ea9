/*
 * Moshi JSON adapter that turns ChordTypeEntity into an object with name, intervals and attributes
 * keys and back. fromJson reads keys in any order through a prepared option table and records in a
 * bit mask whether attributes appeared. It then calls either the primary constructor or a cached
 * synthetic defaults constructor, so the Kotlin default for attributes applies when the key is
 * absent. The three element adapters are built once from the Moshi instance and shared by both
 * directions.
 */
package com.syririx.toolbox.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER")
class ChordTypeEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ChordTypeEntity>() {

    /**
     * The index of each name here is the value selectName returns, matching the when branches
     * below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "intervals", "attributes")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "intervals"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java,
                String::class.java), emptySet(), "attributes")

    @Volatile
    private var constructorRef: Constructor<ChordTypeEntity>? = null

    override fun fromJson(reader: JsonReader): ChordTypeEntity {
        // Bit 2 (value 4) stands for attributes. With all bits set, the synthetic constructor is
        // told to use the default.
        var mask = -1
        var name: String? = null
        var intervals: List<String>? = null
        var attributes: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values instead of failing the
                    // read.
                    reader.skipName(); reader.skipValue() }
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader
                    )
                }
                1 -> { intervals =
                    listOfStringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("intervals", "intervals", reader) }
                2 -> {
                    attributes = nullableListOfStringAdapter.fromJson(reader)
                    // Clearing bit 2 turns -1 into -5 (0xfffffffb). This happens even when the
                    // JSON value is null, so an explicit null overrides the default.
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals -5 only when attributes was read, so the plain constructor takes the
        // read value. Otherwise the reflective path lets the default apply.
        if (mask == 0xfffffffb.toInt()) {
            return ChordTypeEntity(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                intervals = intervals ?: throw Util.missingProperty("intervals", "intervals",
                    reader), attributes = attributes
            )
        } else {
            // Kotlin's synthetic constructor takes the three fields, an int mask and a marker. Set
            // bits in the mask tell it which parameters to replace with their defaults.
            val localConstructor = this.constructorRef ?:
                ChordTypeEntity::class.java.getDeclaredConstructor(
                String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                intervals ?: throw Util.missingProperty("intervals", "intervals", reader),
                attributes,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChordTypeEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("intervals")
        listOfStringAdapter.toJson(writer, value_.intervals)
        writer.name("attributes")
        nullableListOfStringAdapter.toJson(writer, value_.attributes)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ChordTypeEntity").append(')')
    }

}
