/*
 * Locates one usable credential provider by reading class names from the app's own service
 * meta-data and building each one by reflection. The same object also serves per-[column] loading:
 * the Drawable overrides b, c and d, a ConnectivityManager lookup, and i, which picks a loader by
 * column. getCredentialProvider shares no state with the other members beyond context.
 */
package app.credentials

import J1.o_2
import J1.s_2
import J1.t_2
import J1.y_2
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.Log
import androidx.credentials.CredentialProvider
import z4.l0

/**
 * Finds the credential provider declared in the app's service meta-data, and serves the
 * loaders, drawables and connectivity manager selected by [column].
 */
class CredentialProviderFactory
    (val context: Context, val column: Int) :
    t_2, J1.g_2<Drawable>, Z1.h_2<ConnectivityManager> {

    fun getCredentialProvider():
        CredentialProvider? {
            // services plus their meta-data
            val flags =
                (PackageManager.GET_META_DATA or PackageManager.GET_SERVICES).toLong()
            val providerDataInternal =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    flags.toInt()
                )
            // Services with no meta-data are dropped, and mapNotNull skips any whose meta-data
            // lacks the key. A null services array returns null at once.
            val providerServices =
                providerDataInternal.services
                    ?.filter {
                        it.metaData != null
                    }?.mapNotNull { metaData ->
                        metaData
                            .metaData
                            .getString(
                                "androidx.credentials.CREDENTIAL_PROVIDER_KEY"
                            )
                    }
                    ?.l0() ?: return null
            // An empty list means no service declared the key, so there is nothing to instantiate.
            if (providerServices.isEmpty()) return null
            var selectedProvider: CredentialProvider? = null
            providerServices.forEach {
                // A failure on one entry, such as a missing class, no Context constructor or a
                // failed cast, is swallowed, and the loop moves on to the next name.
                runCatching {
                    val clazz = Class.forName(it)
                    val constructor = clazz.getConstructor(Context::class.java)
                    val instance =
                        constructor.newInstance(
                            context
                        ) as
                            CredentialProvider
                    if (instance.isAvailableOnDevice()) {
                        if (selectedProvider !=
                            null
                        ) {
                            // more than one available provider: none is used
                            Log.i(
                                "CredProviderFactory",
                                "Only one active OEM CredentialProvider allowed"
                            )
                            // runCatching and forEach are inline, so this return leaves
                            // getCredentialProvider itself. For example, two available providers
                            // give null, not the first one.
                            return null
                        } else {
                            selectedProvider = instance
                        }
                    }
                }
            }
            // Null when no entry was available on the device or every entry failed.
            return selectedProvider
        }
        
        
        override fun b(): Class<Drawable> {
            return Drawable::class.java
        }
        
        override fun c(resource: Drawable) {
            // drawables need no release
        }
        
        override fun d(
            resId: Int,
            theme: Resources.Theme?,
            themeResource: Resources
        ): Drawable {
            return com.bumptech.glide.g_2.k(context, context, resId, theme)
        }
    
    override fun get(): ConnectivityManager? {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }
    
    override fun i(multiModelLoaderFactory: y_2):
            s_2 {
        // Column 1 uses this object as the drawable source through b, c and d. Column 3 asks the
        // factory for an Integer-to-AssetFileDescriptor loader. Column 2 and any other value
        // differ only in the second argument to o_2.
        return when (column) {
            1 -> J1.b_2(context, this)
            2 -> o_2(context, 0)
            3 ->
                J1.b_2(
                    context,
                    multiModelLoaderFactory.a(
                        Integer::class.java,
                        AssetFileDescriptor::class.java
                    )
                )
            
            else -> o_2(context, 1)
        }
    }
}
