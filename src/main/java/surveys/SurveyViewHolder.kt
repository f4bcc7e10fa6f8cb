package surveys

import androidx.recyclerview.widget.RecyclerView
import views.SurveyBinding
import voting.VoteCallback

/**
 * A survey row; onVote receives the survey id and the option tapped.
 */
class SurveyViewHolder(val binding: SurveyBinding, val onVote: VoteCallback) : RecyclerView.ViewHolder(binding.root)
