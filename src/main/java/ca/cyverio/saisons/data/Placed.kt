/*
 * Holds an `Occurrence` with start and end minute values, a column index and a column count.
 */
package ca.cyverio.saisons.data

data class Placed(val occ: Occurrence, val startMin: Int, val endMin: Int, val col: Int, val cols: Int)
