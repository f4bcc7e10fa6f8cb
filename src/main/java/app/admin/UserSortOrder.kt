package app.admin

/**
 * The orders the admin user list can be sorted in; the chosen one is stored by name under
 * USER_SORT_PREF.
 */
enum class UserSortOrder {
    BALANCE_DESC,
    BALANCE_ASC,
    NAME_ASC,
    NAME_DESC,
    PHONE_ASC,
    DATE_DESC,
    DATE_ASC,
    INTERACTION_DESC,
    INTERACTION_ASC
}
