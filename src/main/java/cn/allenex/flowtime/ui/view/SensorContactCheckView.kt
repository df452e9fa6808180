/*
 * Shows headband electrode contact as a view built from an inflated layout. The headband manager
 * reports contact states through contactListener, and the view re-posts each one to the main
 * thread. initContactView then waits for five zero states in a row before switching from the
 * checking panel to the contact-well panel and calling the well callback. Any non-zero state
 * resets this and calls the bad callback. setElectrodeState colours each electrode from the
 * state's bits, which needs initElectrodeViewList to run first. release, also run on detach,
 * unregisters the listener and drops both callbacks.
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

import utils.DensityUtils

import cn.allenex.ble.HeadbandManager

import java.util.ArrayList

class SensorContactCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with a null root, so the layout's own root params are dropped; init sets width and
     * height explicitly instead.
     */
    var self: View = LayoutInflater.from(context).inflate(R.layout.view_sensor_contact_check,null)
    /**
     * Manager callbacks may arrive off the UI thread, so view changes are posted through this
     * main-looper handler.
     */
    var mMainHander = Handler(Looper.getMainLooper())
    private var mContactBadListener: (() -> Unit)? = null
    private var mContactWellListener: (() -> Unit)? = null
    var electrodeViewList = ArrayList<TextView>()
    private var electrodeView5: TextView? = null
    var lottieViewList = ArrayList<LottieAnimationView>()
    var COLOR_OF_RIGHT = Color.parseColor("#7AFFC0")
    var COLOR_OF_ERROR = Color.parseColor("#FF6682")

    /**
     * Counts zero states in a row; a non-zero state resets it to 0.
     */
    var contactWellCount = 0
    var isContactWell = false
    /**
     * The same instance must be handed to removeContactListener in release, so it is kept as a
     * field rather than built inline.
     */
    var contactListener: (Int) -> Unit = {
        mMainHander.post {
            initContactView(it)
        }
    }

    private var mBleManager: HeadbandManager

    init {
        initView()
        self.setLayoutParams(LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dp2px(context,76f)))
        addView(self)
        // The !! throws if Application.instance is still null when this view is built.
        mBleManager = HeadbandManager.getInstance(Application.instance!!)
        mBleManager.addContactListener(contactListener)
    }

    // Left-pads the binary form of the state to at least 8 digits
    private fun getStateBinaryString(state: Int): String {
        // For example, 120 gives "1111000" (seven digits) and is padded to "01111000". Values
        // needing more than eight digits, negatives included, are returned unchanged.
        var binaryString = Integer.toBinaryString(state)
        if (binaryString.length < 8) {
            var empty = ""
            for (i in 1..8 - binaryString.length) {
                empty += "0"
            }
            binaryString = empty + binaryString
        }
        return binaryString
    }

    // Bits 1..4 of the padded state flag the four listed electrodes; 120 also flags electrode 5
    private fun setElectrodeState(state: Int) {
        if (state == 0) {
            mContactWellListener?.invoke()
            // Lists and electrodeView5 are filled only by initElectrodeViewList; without that call
            // the loop does nothing and the !! throws.
            for (i in 0 until electrodeViewList.size) {
                setViewColor(electrodeViewList[i], COLOR_OF_RIGHT)
                lottieViewList[i].setVisibility(View.GONE)
                setViewColor(electrodeView5!!,COLOR_OF_RIGHT)
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).setVisibility(View.GONE)
            }
        } else {
            mContactBadListener?.invoke()
            // Takes digits 1 to 4. For state 8, "00001000" gives "0001", so only index 3
            // (electrode 1) turns red.
            val mBinaryString = getStateBinaryString(state).subSequence(1, 5)
            for (i in mBinaryString.indices) {
                if (mBinaryString[i] == '1') {
                    setViewColor(electrodeViewList[i], COLOR_OF_ERROR)
                    lottieViewList[i].setVisibility(View.VISIBLE)
                } else {
                    setViewColor(electrodeViewList[i], COLOR_OF_RIGHT)
                    lottieViewList[i].setVisibility(View.GONE)
                }
            }
            if (state == 120) {
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).setVisibility(View.VISIBLE)
                setViewColor(electrodeView5!!,COLOR_OF_ERROR)
            }else{
                setViewColor(electrodeView5!!,COLOR_OF_RIGHT)
                self.findViewById<LottieAnimationView>(R.id.lottie_wave_5).setVisibility(View.GONE)
            }
        }
    }
    private fun setViewColor(view: View, color: Int) {
        // Throws ClassCastException if the background is not a GradientDrawable.
        val drawable: GradientDrawable = view.background as GradientDrawable
        drawable.setColor(color)
        view.setBackground(drawable)
    }
    fun addContactListener(contactWell: (() -> Unit)?, contactBad: (() -> Unit)?) {
        mContactWellListener = contactWell
        mContactBadListener = contactBad
    }
    fun initView(){

    }
    fun initContactView(msg: Int) {
        if (msg == 0) {
            // Once contact is well, further zero states are ignored until a non-zero one resets
            // the flag.
            if (!isContactWell) {
                contactWellCount++
                if (contactWellCount == 5) {
                    isContactWell = true
                    self.findViewById<LinearLayout>(R.id.ll_contact_check).setVisibility(View.GONE)
                    self.findViewById<LinearLayout>(R.id.ll_contact_well).setVisibility(View.VISIBLE)
                    self.findViewById<LottieAnimationView>(R.id.lottie_contact_well).playAnimation()
                    mContactWellListener?.invoke()
                }
            }
        } else {
            isContactWell = false;
            contactWellCount = 0;
            self.findViewById<LinearLayout>(R.id.ll_contact_check).setVisibility(View.VISIBLE);
            self.findViewById<LinearLayout>(R.id.ll_contact_well).setVisibility(View.GONE);
            // Runs on every non-zero state, not just the first after good contact.
            mContactBadListener?.invoke()
        }
    }

    fun initElectrodeViewList() {
        val electrode1 = self.findViewById<TextView>(R.id.tv_electrode_1)
        val electrode2 = self.findViewById<TextView>(R.id.tv_electrode_2)
        val electrode3 = self.findViewById<TextView>(R.id.tv_electrode_3)
        val electrode4 = self.findViewById<TextView>(R.id.tv_electrode_4)
        electrodeView5 = self.findViewById<TextView>(R.id.tv_electrode_5)
        // Order is 3, 4, 2, 1, so index i of the state's digit slice maps to these electrodes in
        // this order.
        electrodeViewList.add(electrode3)
        electrodeViewList.add(electrode4)
        electrodeViewList.add(electrode2)
        electrodeViewList.add(electrode1)
        // Added in the same order as electrodeViewList so both lists share an index per electrode.
        lottieViewList.apply {
            add(self.findViewById(R.id.lottie_wave_3))
            add(self.findViewById(R.id.lottie_wave_4))
            add(self.findViewById(R.id.lottie_wave_2))
            add(self.findViewById(R.id.lottie_wave_1))
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before detaching so the manager stops posting updates to a view that has
        // left the window.
        release()
        super.onDetachedFromWindow()
    }

    fun release() {
        mBleManager.removeContactListener(contactListener)
        mContactWellListener = null
        mContactBadListener = null
    }
}
