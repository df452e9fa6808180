/*
 * A CardView that inflates a lesson item layout when it is constructed, fixes that child at 163 by
 * 194 dp, and offers setters that write text and images into the child's views. setCardType picks
 * one of four layouts. Each layout shows or hides the recommendation source line, limits the
 * lesson name to one or two lines, and sets the text container's height. Setters work in any order
 * once construction finishes, because init has already added the child.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import cn.allenex.flowtimezh.R
import kotlinx.android.synthetic.main.view_lesson_item.view.*
import utils.DensityUtils.dp2px

class LessonCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attributeSet, defStyleAttr){
    /**
     * Inflated with a null parent, so the layout's root layout_* attributes are dropped; init
     * supplies the size instead.
     */
    var self: View =LayoutInflater.from(context).inflate(R.layout.view_lesson_item,null)
    init {
        // dp2px results are truncated to whole pixels by toInt.
        val layoutParams = RelativeLayout.LayoutParams(dp2px(163f).toInt(), dp2px(194f).toInt())
        self.layoutParams = layoutParams
        addView(self)
    }

    fun setBlurImage(resourceId:Int){
        self.iv_blur_bg.setImageResource(resourceId)
    }

    fun setLessonName(name:String){
        self.tv_lesson_name.text = name
    }

    fun setAuthor(author:String){
        self.tv_author.text = author
    }

    fun setImage(resourceId: Int){
        self.iv_image.setImageResource(resourceId)
    }

    fun setCardType(cardType:Int){
        // Values matching no constant, for example 2, leave the card unchanged. The recommend
        // variants are 18 dp taller than the normal ones (58 to 76, 78 to 98) to fit the visible
        // source line. Two-line names add 20 dp.
        when(cardType){
            CARD_TYPE_BIG_IMAGE_NORMAL ->{
                self.tv_recommend_source.visibility = View.GONE
                self.tv_lesson_name.maxLines = 1
                // The params are reassigned after editing the height so the view requests a new
                // layout.
                val layoutParams = self.rl_text_container.layoutParams
                layoutParams.height = dp2px(58f).toInt()
                self.rl_text_container.layoutParams = layoutParams
            }
            CARD_TYPE_SMALL_IMAGE_NORMAL ->{
                self.tv_recommend_source.visibility = View.GONE
                self.tv_lesson_name.maxLines = 2
                val layoutParams = self.rl_text_container.layoutParams
                layoutParams.height = dp2px(78f).toInt()
                self.rl_text_container.layoutParams = layoutParams
            }
            CARD_TYPE_BIG_IMAGE_RECOMMEND ->{
                self.tv_recommend_source.visibility = View.VISIBLE
                self.tv_lesson_name.maxLines = 1
                val layoutParams = self.rl_text_container.layoutParams
                layoutParams.height = dp2px(76f).toInt()
                self.rl_text_container.layoutParams = layoutParams
            }
            CARD_TYPE_SMALL_IMAGE_RECOMMEND ->{
                self.tv_recommend_source.visibility = View.VISIBLE
                self.tv_lesson_name.maxLines = 2
                val layoutParams = self.rl_text_container.layoutParams
                layoutParams.height = dp2px(98f).toInt()
                self.rl_text_container.layoutParams = layoutParams
            }
        }
    }

    fun setRecommendSourceText(test:String){
        self.tv_recommend_source.text = test
    }

    /**
     * Accepted values for setCardType.
     */
    companion object{
        const val CARD_TYPE_BIG_IMAGE_NORMAL = 0
        const val CARD_TYPE_SMALL_IMAGE_NORMAL = 1
        const val CARD_TYPE_BIG_IMAGE_RECOMMEND = 3
        const val CARD_TYPE_SMALL_IMAGE_RECOMMEND = 4
    }

}
