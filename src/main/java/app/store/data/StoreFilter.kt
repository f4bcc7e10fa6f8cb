package app.store.data

/**
 * Which skins the store lists: every skin, or only the ones the user owns.
 */
enum class StoreFilter {
    ALL,
    MY_STYLES
}
