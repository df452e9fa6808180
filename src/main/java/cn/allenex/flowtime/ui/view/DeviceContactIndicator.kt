/*
 * A LinearLayout that shows five electrodes and colors each one by whether it has good contact,
 * using an integer contact state from the headband manager. On construction it inflates its
 * layout, collects the electrode and wave views, and registers a contact callback. Each callback
 * is posted to the main-thread handler, which calls setElectrodeState. That method calls the
 * "well" or "bad" listener, then colors each electrode and shows or hides its Lottie wave. The
 * lists of electrodes and waves share one order, so index i in both refers to the same electrode.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import cn.allenex.ble.HeadbandManager

class DeviceContactIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mContactWellListener: (() -> Unit)? = null
    private var mContactBadListener: (() -> Unit)? = null
    var self: View =
        LayoutInflater.from(context).inflate(R.layout.view_device_contact_indicator, null)
    var mMainHander = Handler(Looper.getMainLooper())
    var electrodeViewList = arrayListOf<TextView>()
    var lottieViewList = arrayListOf<LottieAnimationView>()
    private var electrodeView5: TextView? = null
    var COLOR_OF_RIGHT = Color.parseColor("#7AFFC0")
    var COLOR_OF_ERROR = Color.parseColor("#FF6682")
    /**
     * Posts every state to the main-looper handler, so view updates run on the UI thread whatever
     * thread the manager calls back on. The same lambda instance is removed in
     * onDetachedFromWindow.
     */
    var contactListener: (Int) -> Unit = { contactState ->
        mMainHander.post { setElectrodeState(contactState) }
    }
    private val mBleManager: HeadbandManager

    // Left-pads the binary form of the state to 8 digits
    private fun getStateBinaryString(contactState: Int): String {
        var stateString = Integer.toBinaryString(contactState)
        if (stateString.length < 8) {
            var stand = ""
            // The loop runs 8 minus the length times, adding the missing zeros: 6 gives "110",
            // which becomes "00000110". Strings already 8 digits or longer (values of 128 and up)
            // are returned unchanged.
            for (i in 1..8 - stateString.length)
                stand += "0"
            stand += stateString
            stateString = stand
        }
        return stateString
    }

    /**
     * State 0 colors every electrode COLOR_OF_RIGHT and hides every wave. Any other value first
     * calls the bad listener, then sets each electrode from the bits of the state.
     */
    internal fun setElectrodeState(contactState: Int) {
        if (contactState == 0) {
            mContactWellListener?.invoke()
            electrodeViewList.forEachIndexed { index, _ ->
                setViewColor(electrodeViewList[index], COLOR_OF_RIGHT)
                lottieViewList[index].visibility = View.GONE
                setViewColor(electrodeView5!!, COLOR_OF_RIGHT)
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).visibility = View.GONE
            }
        } else {
            mContactBadListener?.invoke()
            // Digits 1..4 of the padded state flag the four outer electrodes
            val stateString = getStateBinaryString(contactState).subSequence(1, 5)
            for (i in stateString.indices) {
                if (stateString[i] == '1') {
                    setViewColor(
                        electrodeViewList[i],
                        COLOR_OF_ERROR
                    )
                    lottieViewList[i].visibility =
                        View.VISIBLE
                } else {
                    setViewColor(
                        electrodeViewList[i],
                        COLOR_OF_RIGHT
                    )
                    lottieViewList[i].visibility =
                        View.GONE
                }
            }
            // Electrode 5 is flagged only on an exact match. For example, 121 also gives "1111"
            // for the outer electrodes but leaves electrode 5 in COLOR_OF_RIGHT.
            if (contactState == 120) {
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).visibility = View.VISIBLE
                setViewColor(electrodeView5!!, COLOR_OF_ERROR)
            } else {
                setViewColor(electrodeView5!!, COLOR_OF_RIGHT)
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).visibility = View.GONE
            }
        }
    }

    /**
     * Changes the view's existing background in place. A background that is not a GradientDrawable
     * makes the cast throw.
     */
    private fun setViewColor(viewId: View, color: Int) {
        val bgDrawable = viewId.background
        val shape = bgDrawable as GradientDrawable
        shape.setColor(color)
        viewId.background = shape
    }
   /**
    * Keeps one pair of listeners, and a later call replaces the earlier pair. setElectrodeState
    * calls one of them on every state update.
    */
   fun addContactListener(
        contactWellListener: () -> Unit,
        contactBadListener: () -> Unit
    ) {
        this.mContactWellListener = contactWellListener
        this.mContactBadListener = contactBadListener
    }
    /**
     * The order 3, 4, 2, 1, used for both lists, decides which digit of the state controls each
     * electrode.
     */
    fun initElectrodeViewList() {
        val electrodeView1 = self.findViewById<TextView>(R.id.tv_electrode_1)
        val electrodeView2 = self.findViewById<TextView>(R.id.tv_electrode_2)
        val electrodeView3 = self.findViewById<TextView>(R.id.tv_electrode_3)
        val electrodeView4 = self.findViewById<TextView>(R.id.tv_electrode_4)
        electrodeView5 = self.findViewById<TextView>(R.id.tv_electrode_5)
        electrodeViewList.add(electrodeView3)
        electrodeViewList.add(electrodeView4)
        electrodeViewList.add(electrodeView2)
        electrodeViewList.add(electrodeView1)
        lottieViewList.add(self.findViewById<LottieAnimationView>(R.id.lottie_wave_3))
        lottieViewList.add(self.findViewById<LottieAnimationView>(R.id.lottie_wave_4))
        lottieViewList.add(self.findViewById<LottieAnimationView>(R.id.lottie_wave_2))
        lottieViewList.add(self.findViewById<LottieAnimationView>(R.id.lottie_wave_1))
    }
    /**
     * The views are collected before the callback is registered, so the lists are filled before
     * any state arrives. If Application.instance is null, the !! throws here.
     */
    init {
        initView()
        val view = LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT
        )
        self.layoutParams = view
        addView(self)
        mBleManager = HeadbandManager.getInstance(Application.instance!!)
        mBleManager.addContactListener(contactListener)
    }

    fun initView() {
        initElectrodeViewList()
    }

    override fun onDetachedFromWindow() {
        mBleManager.removeContactListener(contactListener)
        super.onDetachedFromWindow()
    }


}
