/*
 * Immutable data class of five strings, compared field by field, describing a notification
 * template.
 */
package app.admin

data class NotificationTemplate(
    val id: String,
    val name: String,
    val title: String,
    val message: String,
    val actionLink: String
)
