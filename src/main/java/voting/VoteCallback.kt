package voting

/**
 * Called with a survey's id and the option the user picked.
 */
typealias VoteCallback = (String, String) -> Unit
