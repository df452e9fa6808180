/*
 * Applies a pick from the gender wheel on the profile screen. The row index maps by position both
 * to a shown label and to a one-letter code, which is then sent through the activity's update
 * call.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView
import cn.allenex.flowtime.ui.activity.UserProfileActivity
import cn.allenex.flowtimezh.R
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import kotlin.jvm.internal.Ref

/**
 * The gender wheel of the profile: rows are male, female, other (stored as "m", "f", "o"); the
 * picked row is shown and saved on the user.
 */
class GenderOptionSelectListener(
    private val genderList: Ref.ObjectRef<List<String>>,
    private val activity: UserProfileActivity
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // The labels are read through the Ref at pick time, so a list assigned after construction
        // is used; a null list ignores the pick.
        val labels = genderList.element ?: return
        // An index outside the labels changes nothing; e.g. options1 = 3 with three labels returns
        // here.
        if (options1 !in labels.indices) return
        activity.findViewById<TextView>(R.id.tv_gender).text = labels[options1]
        // The codes must stay in the same order as the labels, since both are indexed by options1;
        // e.g. 1 shows the second label and stores "f".
        activity.userModel?.gender = listOf("m", "f", "o")[options1]
        activity.updateUser(activity.userModel)
    }
}
