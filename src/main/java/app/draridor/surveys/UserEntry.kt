package app.draridor.surveys

/**
 * One survey as the surveys screen shows it: its options, the votes per option, and the option
 * the signed-in user chose (null before voting).
 */
data class UserEntry(
    val id: String,
    val title: String,
    val options: List<String>,
    val votes: Map<String, Int>,
    val totalVotes: Int,
    val userVote: String?
)
