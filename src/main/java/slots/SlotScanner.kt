/*
 * Scans the words of table.metadata one byte at a time, from the low byte up, stopping before the
 * final word. Each occupied slot's index goes into collector.element, and table.elements at that
 * index is yielded. ScatterSet keeps both fields internal to its library, hence the Suppress.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package slots

import androidx.collection.ScatterSet
import kotlin.jvm.internal.Ref

suspend fun SequenceScope<Any?>.scanSlots(table: ScatterSet<*>, collector: Ref.IntRef) {
    for (index in 0..table.metadata.size - 2) {
        var word = table.metadata[index]
        // The last metadata word is scanned for seven slots only.
        val lane = if (index == table.metadata.size - 2) 7 else 8

        repeat(lane) {
            val ctrl = (word and 0xFFL).toInt()

            // Only control bytes below 0x80 mark occupied slots.
            if (ctrl < 0x80) {
                // The slot number is the word index times eight plus the byte position. For
                // example, word 2, byte 3 gives slot 19.
                val slot = (index shl 3) + it

                collector.element = slot

                yield(table.elements[slot])
            }

            word = word shr 8
        }
    }
}
