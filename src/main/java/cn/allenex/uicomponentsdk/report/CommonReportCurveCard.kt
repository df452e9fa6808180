/*
 * Builds a report card: the constructor inflates a fixed card layout, reads title, subtitle, icons
 * and colors from XML attributes into public fields, then pushes them into the inflated child
 * views through refreshViews. Changing a public field later has no visible effect until
 * refreshViews is called again; setSubTitle does that itself because subTitle is private. Callers
 * supply the card's body with setContentView.
 */
package cn.allenex.uicomponentsdk.report

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R
import cn.allenex.flowtimezh.R.styleable

class CommonReportCurveCard @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : LinearLayout(context, set) {
    var cardRootView: View? = null

    var titleIcon: Drawable? = null
    var menuIcon: Drawable? = null
    var menuIconTint: Int = Color.parseColor("#6D6E7D")
    var cardBackgroundColor: Int = Color.parseColor("#ffffff")
    var dividerColor: Int = Color.parseColor("#D3D3D3")

    var title: String = ""
    var titleColor = Color.BLUE
    private var subTitle: String = ""
    var subTitleColor = Color.parseColor("#000000")

    init {
        // Inflated without a parent, so the layout root's own XML layout parameters are not
        // applied; the explicit MATCH_PARENT width by WRAP_CONTENT height set below replaces them.
        cardRootView =
            LayoutInflater.from(context).inflate(R.layout.view_common_report_curve_card, null)
        val layoutParams =
            ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        cardRootView!!.layoutParams = layoutParams
        addView(cardRootView)

        // Attribute indices follow the order of the styleable array
        context.obtainStyledAttributes(set, styleable.CommonReportCurveCard).apply {
            titleIcon = getDrawable(6)
            menuIcon = getDrawable(7)
            menuIconTint =
                getColor(8, menuIconTint)

            // A missing title or subtitle attribute becomes an empty string, so refreshViews
            // clears any text the layout itself declares.
            title = getString(4) ?: ""
            titleColor = getColor(5, Color.BLUE)

            subTitle = getString(2) ?: ""
            subTitleColor =
                getColor(3, subTitleColor)

            dividerColor =
                getColor(1, dividerColor)

            cardBackgroundColor =
                getColor(0, cardBackgroundColor)

            recycle()
        }
        // Runs after recycle, once every attribute value has been copied into the fields.
        refreshViews()
    }


    fun refreshViews() {
        titleIcon?.let { cardRootView?.findViewById<ImageView>(R.id.iv_title_icon)?.setImageDrawable(it) }
        // The tint is applied only when a menu icon exists; a tint with no icon leaves the menu
        // view untouched.
        menuIcon?.let {
            cardRootView?.findViewById<ImageView>(R.id.iv_menu_icon)?.imageTintList =
                ColorStateList.valueOf(menuIconTint)
            cardRootView?.findViewById<ImageView>(R.id.iv_menu_icon)?.setImageDrawable(it)
        }
        cardRootView?.findViewById<TextView>(R.id.tv_title)?.text = title
        cardRootView?.findViewById<TextView>(R.id.tv_title)?.setTextColor(titleColor)
        cardRootView?.findViewById<TextView>(R.id.tv_sub_title)?.text = subTitle
        cardRootView?.findViewById<TextView>(R.id.tv_sub_title)?.setTextColor(subTitleColor)
        // The ll_bg background must be a GradientDrawable; a missing or different background makes
        // this cast throw. Only the fill color is changed, so the drawable's other properties stay
        // as defined.
        val bgRootView =
            cardRootView?.findViewById<LinearLayout>(R.id.ll_bg)?.background as GradientDrawable
        bgRootView.setColor(cardBackgroundColor)
    }

    /**
     * Each call adds another child to rl_content_view without removing earlier content;
     * RelativeLayout params are used because that container is a RelativeLayout.
     */
    fun setContentView(contentView: View) {
        val rlp = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        contentView.layoutParams = rlp
        cardRootView?.findViewById<RelativeLayout>(R.id.rl_content_view)?.addView(contentView)
    }

    fun setSubTitle(subTitle: String) {
        this.subTitle = subTitle
        refreshViews()
    }
}
