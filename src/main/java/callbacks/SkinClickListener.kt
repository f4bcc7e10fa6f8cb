package callbacks

import app.store.data.StoreSkinItem

/**
 * Called with the skin card tapped in the store.
 */
interface SkinClickListener : (StoreSkinItem) -> Unit
