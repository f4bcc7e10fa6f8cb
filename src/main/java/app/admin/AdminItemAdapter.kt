/*
 * Backs several different RecyclerView lists with one adapter class, choosing the list kind by
 * which constructor was used: a gallery of stored images, plain text rows, pattern modality cards,
 * video menu buttons, or ranked statistic rows. Each constructor fixes an integer mode and fills
 * the two untyped slots data and payload. getItemCount, onCreateViewHolder and onBindViewHolder
 * all branch on that mode and cast those slots back to the types that constructor stored.
 * Statistic rows are filled by bindStatRow, which uses the companion helpers to strip accents from
 * names and to build the count text with its styled label.
 */
package app.admin

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.bingo.game.CardViewHolder
import app.bingo.game.ModalityInfo
import app.click.ActionClickListener
import app.callbacks.ResultHandler
import app.mainmenu.ItemViewHolder
import app.mainmenu.VideoItemListener
import app.ui.dispatch.StatsCategory
import app.ui.dispatch.StatsViewHolder
import com.bumptech.glide.Glide
import com.draridor.bingowin.R
import com.draridor.bingowin.data.models.StatItem
import com.draridor.bingowin.ui.admin.AdminActivity
import dinamica.TypefaceSpan2
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Mode alone decides how data and payload are read, so each constructor and every branch keyed on
 * the same mode must agree on what each slot holds; a mismatch only shows up as a
 * ClassCastException when a row is counted or bound.
 */
class AdminItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once per constructor: 0 gallery, 1 text, 2 modality cards, 3 video items, 4 statistics;
     * any mode outside 0–3 falls into the statistics branches.
     */
    val mode: Int
    /**
     * Holds the activity in mode 0, the click listener in mode 3, and the row list in modes 1, 2
     * and 4; it is the only slot declared var, so it can be replaced after construction.
     */
    var data: Any
    /**
     * Holds the row list in modes 0 and 3, the handler in mode 1, the selected pattern id in mode
     * 2 and the statistics category in mode 4.
     */
    val payload: Any

    constructor(activity: AdminActivity, list: ArrayList<*>) : super() {
        mode = 0
        data = activity
        payload = list
    }

    /**
     * Starts with no rows; getItemCount returns 0 until data is replaced with a list of strings.
     */
    constructor(handler: ResultHandler) : super() {
        mode = 1
        data = emptyList<Any>()
        payload = handler
    }

    constructor(videos: ArrayList<*>, listener: VideoItemListener) : super() {
        mode = 3
        data = listener
        payload = videos
    }

    /**
     * The selected id is compared with each ModalityInfo.patternId at bind time to decide which
     * card is highlighted.
     */
    constructor(modalities: List<*>, selectedPatternId: String) : super() {
        mode = 2
        data = modalities
        payload = selectedPatternId
    }

    /**
     * Starts empty; bindStatRow expects data to later hold StatItem objects in ranking order,
     * since the first element is shown as rank 1.
     */
    constructor(category: StatsCategory) : super() {
        mode = 4
        data = emptyList<Any>()
        payload = category
    }

    /**
     * Counts whichever slot holds the list for the current mode; the branches must match the
     * constructors, otherwise the cast to ArrayList or List fails.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> (payload as ArrayList<*>).size
        1 -> (data as List<*>).size
        2 -> (data as List<*>).size
        3 -> (payload as ArrayList<*>).size
        else -> (data as List<*>).size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                // Builds the gallery cell in code rather than from a layout: a vertical container
                // with the image first and the date text second, an order onBindViewHolder relies
                // on when it reads children 0 and 1.
                val linearLayout = LinearLayout(viewGroup.context)
                linearLayout.orientation = LinearLayout.VERTICAL
                val marginLayoutParams = ViewGroup.MarginLayoutParams(-1, -2)
                marginLayoutParams.setMargins(8, 8, 8, 24)
                linearLayout.layoutParams = marginLayoutParams
                val imageView = ImageView(viewGroup.context)
                imageView.setLayoutParams(LinearLayout.LayoutParams(-1, 350))
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                imageView.setBackgroundColor(-3355444)
                val textView = TextView(viewGroup.context)
                textView.setTextSize(12.0f)
                // Mode 0 is the only mode where data is the activity, so this cast is valid only
                // here.
                textView.setTextColor(ContextCompat.getColor(data as AdminActivity, R.color.textColorSecondary))
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                textView.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                textView.setPadding(0, 8, 0, 0)
                textView.setTypeface(Typeface.DEFAULT_BOLD)
                linearLayout.addView(imageView)
                linearLayout.addView(textView)
                return GalleryImageViewHolder(linearLayout)
            }
            1 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    android.R.layout.simple_list_item_1,
                    viewGroup,
                    false
                )
                return TextItemViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_modality_card,
                    viewGroup,
                    false
                )
                return CardViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.activity_main_item,
                    viewGroup,
                    false
                )
                // The holder receives the adapter itself along with the inflated view.
                return ItemViewHolder(this, view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_stat_row,
                    viewGroup,
                    false
                )
                return StatsViewHolder(view)
            }
        }
    }

    /**
     * Dispatches on mode and casts the holder to the class onCreateViewHolder created for that
     * same mode; each branch sets text, colors and click listeners on every bind because holders
     * are recycled between positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stays empty unless a mode 3 item has a video_name, in which case that name is what the
        // click listener receives.
        var videoName = ""
        val payloadValue = payload
        when (mode) {
            0 -> {
                // Child 0 is the image and child 1 the date, matching the order they were added in
                // onCreateViewHolder.
                val imageInfo = (payload as ArrayList<*>).get(position) as StorageImageInfo
                val imageView = (holder.itemView as LinearLayout).getChildAt(0) as ImageView
                val dateText = (holder.itemView as LinearLayout).getChildAt(1) as TextView
                Glide.with(holder.itemView).load(imageInfo.url).into(imageView)
                // A new formatter is created on each bind; the pattern puts day, month and
                // two-digit year on one line and 12-hour time with its marker on the next, using
                // Venezuelan Spanish locale text.
                dateText.setText(SimpleDateFormat("dd/MM/yy\nhh:mm a", Locale("es", "VE")).format(imageInfo.date))
                // The click listener receives the activity and the tapped image's info.
                holder.itemView.setOnClickListener(ActionClickListener(6, data as AdminActivity, imageInfo))
            }
            1 -> {
                val textHolder = holder as TextItemViewHolder
                val text = (data as List<*>)[position] as String
                textHolder.label.setText(text)
                // The tapped string and this adapter are handed to the listener.
                holder.itemView.setOnClickListener(ActionClickListener(8, text, this))
            }
            2 -> {
                val cardViewHolder = holder as CardViewHolder
                val patternInfo = (data as List<*>)[position] as ModalityInfo
                val patternId = patternInfo.patternId
                // Only a card whose pattern id equals the stored id is styled as selected; if no
                // id matches, every card uses the normal style.
                val isSelected = patternId == (payloadValue as String)
                val modalityCardView = cardViewHolder.canvas
                val displayName = patternInfo.displayName
                val nomePadrao = cardViewHolder.titleLabel
                nomePadrao.text = displayName
                val nomePatt = cardViewHolder.subtitleLabel
                nomePatt.text = patternInfo.patternName
                // If drawing the pattern throws, the card is reset to an empty pattern so the row
                // still binds instead of failing the whole list.
                try {
                    modalityCardView.setPattern(patternInfo.patternId, patternInfo.patternIndices)
                } catch (e: Exception) {
                    modalityCardView.setPattern("", emptySet())
                }
                val constCV = cardViewHolder.cardContainer
                val context = cardViewHolder.context
                // Both branches set the background and both text colors, so a recycled card never
                // keeps the other state's styling.
                if (isSelected) {
                    constCV.setBackgroundResource(R.drawable.card_modality_bg_selected)
                    nomePadrao.setTextColor(ContextCompat.getColor(context, R.color.white))
                    nomePatt.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    constCV.setBackgroundResource(R.drawable.card_modality_bg)
                    nomePadrao.setTextColor(ContextCompat.getColor(context, R.color.brand_dark))
                    nomePatt.setTextColor(ContextCompat.getColor(context, R.color.brand_dark))
                }
            }
            3 -> {
                val itemViewHolder = holder as ItemViewHolder
                val videoData = (payloadValue as ArrayList<*>).get(position) as Map<*, *>
                // Missing map entries fall back to defaults: title to "Sin título", subtitle to an
                // empty string, icon to ic_help_question, button color to brand_white and text
                // color to brand_dark.
                var title = videoData["title"] as String?
                if (title == null) {
                    title = "Sin título"
                }
                val itemTitle = itemViewHolder.titleText
                itemTitle.text = title
                var subtitle = videoData["subtitle"] as String?
                if (subtitle == null) {
                    subtitle = ""
                }
                val itemSubtitle = itemViewHolder.subtitleText
                itemSubtitle.text = subtitle
                val videoNameValue = videoData["video_name"] as String?
                if (videoNameValue != null) {
                    videoName = videoNameValue
                }
                val itemView = itemViewHolder.itemView
                val imageView = (itemView.findViewById<View>(R.id.item_icon) as ImageView)
                // The icon is resolved by name at runtime; getIdentifier returns 0 for a name with
                // no matching drawable in the package, which selects the bundled help icon
                // instead.
                var iconName = videoData["icon_name"] as String?
                if (iconName == null) {
                    iconName = "ic_help_question"
                }
                val context = itemView.getContext()
                val packageName = context.getPackageName()
                val iconId =
                    context.getResources().getIdentifier(iconName, "drawable", packageName)
                if (iconId != 0) {
                    imageView.setImageResource(iconId)
                } else {
                    imageView.setImageResource(R.drawable.ic_help_question)
                }
                var buttonColor = videoData["color_button"] as String?
                if (buttonColor == null) {
                    buttonColor = "brand_white"
                }
                // The background name is built as button_ + color + _selector, so color_button
                // "brand_orange" looks up button_brand_orange_selector. Only the default
                // brand_white has a second candidate, button_brand_white_normal; when no name
                // resolves, no background is set and the view keeps its current one.
                var backgroundId = context.getResources()
                    .getIdentifier("button_" + buttonColor + "_selector", "drawable", packageName)
                if (backgroundId == 0 && buttonColor == "brand_white") {
                    backgroundId =
                        context.getResources().getIdentifier(
                            "button_brand_white_normal",
                            "drawable",
                            packageName
                        )
                }
                if (backgroundId != 0) {
                    itemView.setBackgroundResource(backgroundId)
                }
                var textColor = videoData["color_text"] as String?
                if (textColor == null) {
                    textColor = "brand_dark"
                }
                // Text color is also looked up by name; when found it is applied to the title, to
                // the subtitle at 80% opacity and as a tint on the icon, and when not found those
                // views keep their current colors.
                val textColorId = context.getResources().getIdentifier(textColor, "color", packageName)
                if (textColorId != 0) {
                    val color = ContextCompat.getColor(context, textColorId)
                    itemTitle.setTextColor(color)
                    itemSubtitle.setTextColor(color)
                    itemSubtitle.setAlpha(0.8f)
                    imageView.setColorFilter(color)
                }
                // The listener gets the video name, empty if the map had none, together with the
                // holder's binding.
                itemView.setOnClickListener(ActionClickListener(14, videoName, itemViewHolder.binding))
            }
            else -> {
                val statsViewHolder = holder as StatsViewHolder
                // Any exception while filling a statistic row, including a failed cast of the data
                // element, is logged with its position and the row shows placeholder text instead.
                try {
                    bindStatRow(statsViewHolder, position)
                } catch (e: Exception) {
                    Log.e("ADAPTER_ERROR", "Error pintando ítem $position: ${e.message}")
                    val nameText = statsViewHolder.scoreText
                    nameText.text = "Error de datos"
                    val countText = statsViewHolder.countText
                    countText.text = "-"
                }
            }
        }
    }

    /**
     * Fills one ranked statistic row: the rank number and its color come from the position, and
     * the fields shown depend on the category's ordinal. Expects data to be a list of StatItem and
     * payload a StatsCategory.
     */
    fun bindStatRow(statsViewHolder: StatsViewHolder, position: Int) {
        val userStat = (data as List<*>)[position] as StatItem
        val ranking = position + 1
        val context = statsViewHolder.itemView.context
        statsViewHolder.nameText.text = ranking.toString() + "."
        val nameText1 = statsViewHolder.nameText
        // Ranks 1, 2 and 3 get gold, silver and bronze; every later rank uses brand orange.
        // Position 0 therefore shows "1." in gold.
        val color = when (ranking) {
            1 -> ContextCompat.getColor(context, R.color.accent_gold)
            2 -> ContextCompat.getColor(context, R.color.silver)
            3 -> ContextCompat.getColor(context, R.color.bronze)
            else -> ContextCompat.getColor(context, R.color.brand_orange)
        }
        nameText1.setTextColor(color)
        // Clears any trailing drawable first, since only category 0 sets one and a recycled row
        // could otherwise keep the wreath.
        statsViewHolder.countText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        // Falls back to the default typeface if the font resource cannot be loaded; the typeface
        // is only used for the styled label in categories 1 to 4.
        val typeface: Typeface? = try {
            ResourcesCompat.getFont(context, R.font.montserrat_semibold)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
        // Branches on the enum's position, not its name, so reordering StatsCategory entries
        // changes which layout each category gets; any ordinal above 4 throws.
        when ((payload as StatsCategory).ordinal) {
            0 -> {
                statsViewHolder.scoreText.text = removeAccents(userStat.user)
                statsViewHolder.countText.text = userStat.wins.toString()
                statsViewHolder.countText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.accent_gold
                    )
                )
                // mutate gives this drawable its own state so tinting it gold does not change
                // other users of the same resource.
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_laurel_wreath)
                    ?.mutate()
                if (drawable != null) {
                    drawable.setTint(ContextCompat.getColor(context, R.color.accent_gold))
                }
                // Converts 24 dp to pixels; at density 2.0 this is 48 pixels. Bounds must be set
                // here because setCompoundDrawablesRelative, unlike the WithIntrinsicBounds
                // variant, uses the bounds already on the drawable.
                val sizePx = (24 * context.resources.displayMetrics.density).toInt()
                if (drawable != null) {
                    drawable.setBounds(0, 0, sizePx, sizePx)
                }
                statsViewHolder.countText.setCompoundDrawablesRelative(null, null, drawable, null)
                statsViewHolder.countText.setCompoundDrawablePadding(12)
            }
            1 -> {
                val prefix = "Carta N° "
                // A null card number shows as "Carta N° ?".
                var cardNumber = userStat.cardNumber
                if (cardNumber == null) {
                    cardNumber = "?"
                }
                val label = prefix + cardNumber
                statsViewHolder.scoreText.text = label
                statsViewHolder.countText.text = buildBoldPrefixedText(typeface, userStat.wins, "veces")
                statsViewHolder.countText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.success
                    )
                )
            }
            2 -> {
                // A null modality shows as "Desconocida"; this category shows count rather than
                // wins.
                var modality = userStat.modality
                if (modality == null) {
                    modality = "Desconocida"
                }
                statsViewHolder.scoreText.text = modality
                statsViewHolder.countText.text = buildBoldPrefixedText(
                    typeface,
                    userStat.count,
                    "veces"
                )
                statsViewHolder.countText.setTextColor(ContextCompat.getColor(context, R.color.primary))
            }
            3 -> {
                // Categories 0, 3 and 4 show the user name with accents removed; categories 1 and
                // 2 show the card number or the modality instead.
                statsViewHolder.scoreText.text = removeAccents(userStat.user)
                statsViewHolder.countText.text =
                    buildBoldPrefixedText(typeface, userStat.cardsPlayed, "cartas")
                statsViewHolder.countText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.silver
                    )
                )
            }
            4 -> {
                statsViewHolder.scoreText.text = removeAccents(userStat.user)
                statsViewHolder.countText.text =
                    buildBoldPrefixedText(typeface, userStat.gamesPlayed, "partidas")
                statsViewHolder.countText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.brand_dark
                    )
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        /**
         * Builds "<count> <label>": count 12 and label "veces" give "12 veces". The bold span
         * starts after the count and the space, at index 3 here, and runs to the end, so only the
         * label is styled; a null count prints as "null" and the span then starts at 5. With a
         * null typeface the text is returned unstyled.
         */
        fun buildBoldPrefixedText(typeface: Typeface?, count: Int?, label: String): SpannableString {
            val spannableString = SpannableString("$count $label")
            if (typeface != null) {
                val boldTypeface = Typeface.create(typeface, Typeface.BOLD)
                spannableString.setSpan(
                    TypefaceSpan2(boldTypeface),
                    (count.toString().length) + 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableString
        }

        fun removeAccents(text: String?): String {
            // Null names become "Desconocido".
            if (text == null) return "Desconocido"
            return try {
                // NFD splits accented letters into a base letter plus combining marks, which the
                // pattern then deletes: "José" becomes "Jose" and "Peña" becomes "Pena". If either
                // step throws, the original text is returned.
                val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
                val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                pattern.matcher(normalized).replaceAll("")
            } catch (e: Exception) {
                text
            }
        }
    }
}
