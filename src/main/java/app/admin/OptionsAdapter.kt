/*
 * Fills a spinner in one of two ways, chosen by which constructor runs. getView and
 * getDropDownView both delegate to buildView, which branches on mode. Mode 0 keeps the activity as
 * source and reads rows through getItem as Modality. Mode 1 keeps the list itself as source and
 * indexes it as Bank. Both reuse convertView when it is given instead of inflating a new row.
 */
package app.admin

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.mycards.Bank
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

/**
 * One adapter with two layouts: mode 0 shows modalities for AdminActivity, mode 1 shows Bank
 * entries.
 */
class OptionsAdapter : ArrayAdapter<Any> {

    /**
     * Holds either the AdminActivity or the bank list, so the cast in buildView must agree with
     * mode.
     */
    val source:Any
    val mode:Int

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View = buildView(position, convertView, parent)

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View = buildView(position, convertView, parent)



    /**
     * The first parameter type picks the constructor: an AdminActivity argument resolves here as
     * the more specific type.
     */
    constructor(activity: AdminActivity, itemChange:List<Any>) : super(activity,  R.layout.admin_spinner_row, itemChange) {
        mode = 0
        source = activity
    }

    /**
     * buildView inflates item_spinner_bank itself, so resource 0 is passed to super.
     */
    constructor(context: Context, banks:List<Any>) : super(context, 0, banks) {
        mode = 1
        source = banks
    }
    fun buildView(position: Int, convertView:View?,parent:ViewGroup):View{
        return when(mode){
            0->{
                val activity = source as AdminActivity
                val view = convertView ?: activity.layoutInflater.inflate(R.layout.admin_spinner_row, parent, false)

                val tvName = view.findViewById<TextView>(R.id.tv_spinner_item)
                val tvCode = view.findViewById<TextView>(R.id.tv_spinner_code)

                // A null item sets no text, so a recycled row keeps the previous row's name and
                // style.
                val modality = getItem(position) as Modality?
                modality?.let {
                        tvName.text = it.name
                        tvCode.visibility = View.GONE

                        // APLICAR ESTILO CARTON LLENO
                        if (it.id == "carton_lleno") {
                            tvName.setTextColor(Color.parseColor("#fbbe4c")) // Color Dorado
                            tvName.setTypeface(null, Typeface.BOLD)          // Negrita
                        } else {
                            tvName.setTextColor(ContextCompat.getColor(activity, R.color.car_text_main))
                            tvName.setTypeface(null, Typeface.NORMAL)        // Normal
                        }
                }
                view
            }
            else->{
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_spinner_bank, parent, false)
                // Reads source rather than getItem, so position must lie within the list given to
                // the constructor.
                val data = (source as List<Bank>)[position]

                val tvName = view.findViewById<TextView>(R.id.tvBankName)
                val ivIcon = view.findViewById<ImageView>(R.id.ivBankIcon)

                tvName.text = data.nameBank
                tvName.setTextColor(ContextCompat.getColor(context,R.color.car_text_main))

                // Resolución de Icono Dinámico
                val resourceId = context.resources.getIdentifier(data.nameIcon, "drawable", context.packageName)

                if (resourceId != 0) {
                    ivIcon.setImageResource(resourceId)
                } else {
                    ivIcon.setImageResource(R.drawable.home_dollar_24dp)
                }

                // Filtro de color para los tipos de pago genéricos
                val listTypePayment = listOf("SELECCIONAR TIPO","PAGO MÓVIL","TRANSFERENCIA")
                // Only these three exact, case-sensitive labels get tinted. Every other entry
                // clears the filter so that a recycled view loses an earlier tint.
                if (listTypePayment.contains(data.nameBank)) {
                    ivIcon.setColorFilter(ContextCompat.getColor(context,R.color.car_text_main))
                } else {
                    ivIcon.clearColorFilter()
                }
                view
            }
        }
    }

}
