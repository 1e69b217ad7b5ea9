/*
 * Reads and writes TuningEntity as a JSON object with the keys id, name and notes. The id may be
 * absent or null, but name and notes must be present and non-null. fromJson keeps a bitmask that
 * records whether the "id" key appeared. If it did, the entity is built directly with the value
 * read. Otherwise a cached constructor that takes the mask lets the class default for id apply.
 */
package com.syririx.toolbox.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TuningEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TuningEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "notes")

    /**
     * Nullable, because id is null until Room assigns it and JSON may carry it as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Caches the mask-taking constructor after the first lookup. It is volatile so other threads
     * see it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TuningEntity>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("TuningEntity").append(')') }

    override fun fromJson(reader: JsonReader): TuningEntity {
        var id: Int? = null
        var name: String? = null
        var notes: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                    reader.skipValue() }
                // A present key clears bit 0 even when its value is null, so an explicit null is
                // passed as is rather than replaced by the default.
                0 -> { id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt() }
                // A JSON null for name or notes throws at once, while a missing key throws after
                // the object ends.
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> notes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes",
                        "notes", reader)
            }
        }
        reader.endObject()
        // 0x00000000fffffffe.toInt() is -2, which is -1 with only bit 0 cleared, meaning "id" was
        // present. An absent key leaves mask0 at -1 and takes the else branch.
        if (mask0 == 0x00000000fffffffe.toInt()) {
            return TuningEntity(
                id,
                name ?: throw Util.missingProperty("name", "name", reader),
                notes ?: throw Util.missingProperty("notes", "notes", reader)
            )
        } else {
            // This constructor takes an extra Int mask and a marker. With bit 0 set, it uses id's
            // declared default, which TuningEntity gives as null.
            val localConstructor: Constructor<TuningEntity> = this.constructorRef ?:
            TuningEntity::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                name ?: throw Util.missingProperty("name", "name", reader),
                notes ?: throw Util.missingProperty("notes", "notes", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TuningEntity?) {
        if (value_ == null) {
            // Nulls are rejected here; callers use nullSafe() to write them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("notes")
        stringAdapter.toJson(writer, value_.notes)
        writer.endObject()
    }
}
