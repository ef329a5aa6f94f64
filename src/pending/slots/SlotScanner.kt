/*
 * Scans the words of table.a one byte at a time, from the low byte up, stopping before the final
 * word. Each occupied slot's index goes into collector.f, and table.b at that index goes to b.
 */
package slots

import K1.e_2
import K1.h_2
import slots.D_2

suspend fun h_2.scanSlots(table: D_2, collector: e_2) {
    for (index in 0..table.a.size - 2) {
        var word = table.a[index]
        // The last metadata word is scanned for seven slots only.
        val lane = if (index == table.a.size - 2) 7 else 8

        repeat(lane) {
            val ctrl = (word and 0xFFL).toInt()

            // Only control bytes below 0x80 mark occupied slots.
            if (ctrl < 0x80) {
                // The slot number is the word index times eight plus the byte position. For
                // example, word 2, byte 3 gives slot 19.
                val slot = (index shl 3) + it

                collector.f = slot

                b(table.b[slot])
            }

            word = word shr 8
        }
    }
}
