/*
 * The slot table scanSlots walks: a holds the metadata words, eight control bytes each (a byte
 * below 0x80 marks an occupied slot), and b holds the value of each slot.
 */
package slots

class D_2(val a: LongArray, val b: Array<Any?>)
