/*
 * Holds an id, a name and a vote count; the extra constructor takes votes first.
 */
package app.admin

data class Modality(
    val id: String,
    val name: String,
    val votes: Int
) {
    constructor(votes: Int, id: String, name: String) : this(id, name, votes)
}
