/*
 * Holds one winner record as four text fields: number, name, date and phone.
 */
package dinamica

data class DinamicaWinner(
    val number: String,
    val name: String,
    val date: String,
    val phone: String
)
