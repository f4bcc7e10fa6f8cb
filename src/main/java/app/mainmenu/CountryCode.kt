package app.mainmenu

// One entry of the country spinners: flag drawable, dial prefix ("+58") and region code ("VE")
data class CountryCode(
    val regionFlag: Int,
    val dialCode: String,
    val regionCode: String
)
