/*
 * Pairs a name with a set of integer pattern indices.
 */
package app.voting

data class PatternData(val name: String, val indices: Set<Int>)
