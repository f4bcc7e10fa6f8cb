/*
 * Immutable record of one stored image: its URL, date and name.
 */
package app.admin

import java.util.Date

data class StorageImageInfo(
    val url: String,
    val date: Date,
    val name: String
)
