/*
 * Drives three kinds of list from one adapter class: shop categories, the bingo-card skins inside
 * each category, and surveys. The constructor fixes the kind for the whole adapter, and the stored
 * callback is cast to SkinClickListener or VoteCallback to match it. A category row draws a
 * rounded gradient with a border and creates a nested kind-1 ShopAdapter for its skins, which
 * report equip or buy clicks to the same listener. Survey rows inflate one option view per answer
 * and show vote results only once the user has voted.
 */
package app.store.data

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import callbacks.SkinClickListener
import com.draridor.bingowin.R
import app.admin.ActionClickListener
import app.admin.ItemDiffCallback
import surveys.SurveyViewHolder
import app.draridor.surveys.UserEntry
import views.SurveyBinding
import voting.VoteCallback

class ShopAdapter private constructor(
    private val viewType: Int,
    private val callback: Function<*>,
    diff: ItemDiffCallback<Any>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diff) {
    /**
     * Survey mode: every row is a survey and the callback is a VoteCallback.
     */
    constructor(callback: VoteCallback) : this(2, callback, ItemDiffCallback(5))
    /**
     * Skin mode: viewType 0 lists categories and 1 lists card skins. Any other value would take
     * the survey branches and fail the VoteCallback cast.
     */
    constructor(onSkinClicked: SkinClickListener, viewType: Int) : this(viewType, onSkinClicked, ItemDiffCallback(if (viewType == 1) 4 else 3))

    /**
     * The viewType argument is ignored and the adapter-wide viewType decides the layout, so all
     * rows in one adapter share a kind.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val parent = group
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
                CategoryViewHolder(view)
            }
            1 -> {
                val parent = group
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_bingocard, parent, false)
                BingoCardViewHolder(view)
            }
            else -> {
                val parent = group
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_survey, parent, false)
                // missingId is advanced before each lookup, so the exception names the first child
                // that was not found.
                var missingId = R.id.optionsContainer
                val optionsLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.optionsContainer)
                if (optionsLayout != null) {
                    missingId = R.id.questionText
                    val questionView = ViewBindings.findChildViewById<TextView>(view, R.id.questionText)
                    if (questionView != null) {
                        // The survey layout's root must be a LinearLayout, or this cast throws.
                        val root = view as LinearLayout
                        val binding = SurveyBinding(root, optionsLayout, questionView, 10)
                        val onVote = callback as VoteCallback
                        return SurveyViewHolder(binding, onVote)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Casts the holder and item to the kind fixed for this adapter. Items of a different type
     * throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val categoryHolder = holder as CategoryViewHolder
                val item = getItem(position) as StoreCategoryItem
                val onSkinClicked = callback as SkinClickListener
                categoryHolder.title.text = item.name
                val upColor = CategoryViewHolder.parseSkinColor(item.colorGradientUp)
                val downColor = CategoryViewHolder.parseSkinColor(item.colorGradientDown)
                val borderColor = CategoryViewHolder.parseSkinColor(item.borderColor)
                // When one end is transparent, the other color is repeated so the fade covers only
                // a third of the height. For [up, down, down, down], the up color fades out over
                // the top third and the rest is transparent. For [up, up, up, down], the area
                // stays transparent until two thirds down, then fades into the down color.
                val colors = when {
                    upColor != Color.TRANSPARENT && downColor == Color.TRANSPARENT -> intArrayOf(upColor, downColor, downColor, downColor)
                    upColor == Color.TRANSPARENT && downColor != Color.TRANSPARENT -> intArrayOf(upColor, upColor, upColor, downColor)
                    else -> intArrayOf(upColor, downColor)
                }

                val borderWidthDp = 3f
                val itemView = categoryHolder.itemView
                // Converts 3dp to pixels, truncated. For example, at density 2.0 this gives 6px,
                // and at 1.5 it gives 4px.
                val borderWidth = (borderWidthDp * itemView.context.resources.displayMetrics.density).toInt()
                val cornerRadius = 16 * itemView.context.resources.displayMetrics.density
                val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                drawable.cornerRadius = cornerRadius
                val container = categoryHolder.container
                container.background = drawable
                // Clips the children to the rounded outline of the gradient background.
                container.clipToOutline = true
                val border = GradientDrawable()
                border.shape = GradientDrawable.RECTANGLE
                border.cornerRadius = cornerRadius
                border.setColor(Color.TRANSPARENT)
                border.setStroke(borderWidth, borderColor)
                // The border is set as the foreground, so its stroke is drawn over the clipped
                // children instead of under them.
                container.foreground = border
                // A new nested adapter is created on every bind, so a recycled category row never
                // keeps the previous category's skins.
                val nested = ShopAdapter(onSkinClicked, 1)
                categoryHolder.skinList.adapter = nested
                val submitter = SkinListSubmitter(categoryHolder, 0)
                // SkinListSubmitter is run once the nested list has been committed.
                nested.submitList(item.skins, submitter)
            }
            1 -> {
                val cardHolder = holder as BingoCardViewHolder
                val skin = getItem(position) as StoreSkinItem
                val onSkinClicked = callback as SkinClickListener
                cardHolder.title.text = skin.name
                // An unchecked cast: skinData must really hold String keys and values, or errors
                // show up later inside the canvas.
                cardHolder.bingoCard.setSkin(skin.skinData as Map<String, String>)
                cardHolder.bingoCard.updateState(0, cardHolder.bingoNumbers, emptySet(), emptySet(), false, false, false, false)
                val equipped = skin.isEquipped
                val overlay = cardHolder.selectedOverlay
                val countView = cardHolder.countText
                val itemView = cardHolder.itemView
                // A skin is equipped, owned, or for sale. Each branch sets the count, overlay,
                // alpha and click listener, because recycled holders keep whatever the previous
                // row left.
                if (equipped) {
                    countView.visibility = View.VISIBLE
                    overlay.visibility = View.GONE
                    itemView.alpha = 0.7f
                    // Equipped cards are dimmed and lose any click listener left from reuse, so
                    // tapping them does nothing.
                    itemView.setOnClickListener(null as View.OnClickListener?)
                } else {
                    val owned = skin.isOwned
                    val priceView = cardHolder.priceText
                    val iconView = cardHolder.icon
                    if (owned) {
                        countView.visibility = View.GONE
                        overlay.visibility = View.VISIBLE
                        iconView.visibility = View.GONE
                        priceView.text = "Equipar"
                        itemView.alpha = 1.0f
                        // Owned but not equipped: the label reads "Equipar" and the click is sent
                        // with action 0.
                        itemView.setOnClickListener(SkinActionListener(onSkinClicked, skin, 0))
                    } else {
                        countView.visibility = View.GONE
                        overlay.visibility = View.VISIBLE
                        iconView.visibility = View.VISIBLE
                        priceView.text = skin.pointCost.toString()
                        itemView.alpha = 1.0f
                        // Not owned: the label shows the point cost, the icon is visible, and the
                        // click is sent with action 1.
                        itemView.setOnClickListener(SkinActionListener(onSkinClicked, skin, 1))
                    }
                }
            }
            else -> {
                val surveyHolder = holder as SurveyViewHolder
                val survey = getItem(position) as UserEntry
                val binding = surveyHolder.binding
                val questionView = binding.questionText as TextView
                questionView.text = survey.title
                val optionsLayout = binding.optionsContainer as LinearLayout
                // Old option views are removed first, because a recycled holder would otherwise
                // stack options from earlier surveys.
                optionsLayout.removeAllViews()
                val userVote = survey.userVote
                // A null userVote means the user has not voted yet. This choice controls whether
                // counts are shown.
                val hasVoted = userVote != null
                Log.d("SurveyAdapter", "Survey '${survey.title}': hasVoted = $hasVoted, userVote = $userVote")
                for (option in survey.options) {
                    val context = surveyHolder.itemView.context
                    val optionView = LayoutInflater.from(context).inflate(R.layout.item_survey_option, null as ViewGroup?, false)
                    // Each required child is checked in turn, and missingId records the one being
                    // looked for when a lookup fails.
                    var missingId = R.id.optionText
                    val textView = ViewBindings.findChildViewById<TextView>(optionView, R.id.optionText)
                    if (textView != null) {
                        missingId = R.id.voteCount
                        val votesView = ViewBindings.findChildViewById<TextView>(optionView, R.id.voteCount)
                        if (votesView != null) {
                            missingId = R.id.voteProgress
                            val progressBar = ViewBindings.findChildViewById<ProgressBar>(optionView, R.id.voteProgress)
                            if (progressBar != null) {
                                missingId = R.id.voteRow
                                if (ViewBindings.findChildViewById<LinearLayout>(optionView, R.id.voteRow) != null) {
                                    val view = optionView as FrameLayout
                                    val votes = survey.votes[option]
                                    val voteCount = votes ?: 0
                                    val totalVotes = survey.totalVotes
                                    // Integer percent of all votes: 3 of 7 votes gives 300 / 7 =
                                    // 42. An option with no entry counts as 0, and a total of 0
                                    // gives 0 instead of dividing by zero.
                                    val percent = if (totalVotes > 0) (voteCount * 100) / totalVotes else 0
                                    textView.text = option
                                    view.isClickable = true
                                    // Every option is clickable whether or not the user has voted.
                                    // The listener gets the option, survey and holder.
                                    view.setOnClickListener(ActionClickListener(option, survey, surveyHolder, 13))
                                    // Before voting, the count text is blank and the bar is empty,
                                    // so results stay hidden until the user picks an option.
                                    if (hasVoted) {
                                        votesView.text = "$voteCount voto(s)"
                                        progressBar.progress = percent
                                    } else {
                                        votesView.text = ""
                                        progressBar.progress = 0
                                    }
                                    // The option equal to userVote gets the voted background, and
                                    // every other option gets the plain one.
                                    if (option == userVote) {
                                        view.setBackgroundResource(R.drawable.survey_option_voted_background)
                                    } else {
                                        view.setBackgroundResource(R.drawable.survey_option_background)
                                    }
                                    optionsLayout.addView(view)
                                    // A complete option moves on to the next one. The throw below
                                    // runs only when a lookup failed.
                                    continue
                                }
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + optionView.resources.getResourceName(missingId))
                }
            }
        }
    }

}
