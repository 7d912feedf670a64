/*
 * Shows a list of notice titles one at a time in a TextSwitcher, moving to the next title on a
 * timer and passing the shown notice to a click listener. setNoticeList replaces the list, shows
 * the next title at once and restarts the loop; a TimerHandler then calls onTimeUp, which shows
 * the next title. The switcher's tag holds a running index that each shown title advances. The
 * loop runs only with two or more notices, stops on detach and while a finger is down, and
 * restarts on attach and when the touch ends.
 */
package com.draradex.apparms.widget.notice

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.draradex.apparms.R
import com.draradex.apparms.utils.TimerHandler

class NoticeView : FrameLayout, TimerHandler.TimerCallback {

    private var onNoticeClickListener: OnNoticeClickListener? = null
    private var timerHandler: TimerHandler? = null
    /**
     * Loop period in milliseconds. The same value is passed to the timer both as the message code
     * and as the delay.
     */
    private var mLoopTime = 3000
    private val notices = ArrayList<Notice>()

    interface OnNoticeClickListener {
        fun onNoticeClick(notice: Notice)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NoticeView)
        val textColor = array.getColor(R.styleable.NoticeView_noticeTextColor,
                ContextCompat.getColor(context, R.color.textColorSecondly))
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.view_notice, this, true)
        // The tag is the index of the next notice to show. It starts at 0 and is read and advanced
        // by setNoticeText.
        findViewById<TextSwitcher>(R.id.switcher).tag = 0
        //修改默认样式
        findViewById<TextSwitcher>(R.id.switcher).setFactory {
            val tv = TextView(context)
            tv.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.setTextColor(textColor)
            tv
        }
    }

    fun setOnNoticeClickListener(l: OnNoticeClickListener) {
        this.onNoticeClickListener = l
    }

    fun setNoticeList(noticeList: ArrayList<out Notice>) {
        // Any running transition is cleared before the list is swapped, so the next title is not
        // shown mid-animation.
        findViewById<TextSwitcher>(R.id.switcher).clearAnimation()
        notices.clear()
        notices.addAll(noticeList)
        setNoticeText()
        startLoop()
    }

    private fun setNoticeText() {
        if (notices.size > 0) {
            // The tag keeps growing and is never reset. The modulo wraps it, so with 3 notices a
            // tag of 5 shows notices[2].
            val index = findViewById<TextSwitcher>(R.id.switcher).tag as Int
            val notice = notices[index % notices.size]
            findViewById<TextSwitcher>(R.id.switcher).setText(notice.noticeTitle)
            // The click listener is rebound to the notice now shown, so a tap always reports the
            // visible title.
            findViewById<TextSwitcher>(R.id.switcher)
                    .setOnClickListener { onNoticeClickListener?.onNoticeClick(notice) }
            findViewById<TextSwitcher>(R.id.switcher).tag = index + 1
        } else {
            // With an empty list the text is cleared and a no-op listener replaces the old one, so
            // no stale notice is reported.
            findViewById<TextSwitcher>(R.id.switcher).setText("")
            findViewById<TextSwitcher>(R.id.switcher)
                    .setOnClickListener { }
        }
    }

    override fun onTimeUp(count: Int) {
        setNoticeText()
    }

    fun setLoopTime(loopTime: Int) {
        // Only used on the next start of the loop; a timer already pending keeps its old delay.
        mLoopTime = loopTime
    }

    fun startLoop() {
        startScheduleJobRightNow(mLoopTime, mLoopTime.toLong())
    }

    private fun startScheduleJobRightNow(millisecond: Int, delayMillis: Long) {
        stopScheduleJob()
        // With zero or one notice the timer is only stopped. No rotation is scheduled and no
        // switch animations are set.
        if (notices.size < 2) return
        // Reuses one handler for the view's lifetime, so restarts do not create new handlers.
        timerHandler = timerHandler ?: TimerHandler(this)
        timerHandler?.sendEmptyMessageDelayed(millisecond, delayMillis)
        // The slide animations are set only when looping, so the first title set by setNoticeList
        // appears without animating.
        findViewById<TextSwitcher>(R.id.switcher).setAnimateFirstView(false)
        findViewById<TextSwitcher>(R.id.switcher).setInAnimation(context, R.anim.enter_bottom)
        findViewById<TextSwitcher>(R.id.switcher).setOutAnimation(context, R.anim.leave_top)
    }

    private fun stopScheduleJob() {
        timerHandler?.apply {
            // Drops every pending message before resetting the count, so a stop can never be
            // followed by a late onTimeUp.
            removeCallbacksAndMessages(null)
            resetCount()
        }
        findViewById<TextSwitcher>(R.id.switcher).clearAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startScheduleJobRightNow(mLoopTime, mLoopTime.toLong())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScheduleJob()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Pauses the rotation while a finger is down and resumes it with a full period when
            // the touch ends. The event is still passed to super so the click listener fires.
            MotionEvent.ACTION_DOWN -> stopScheduleJob()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_OUTSIDE,
            MotionEvent.ACTION_CANCEL -> startScheduleJobRightNow(mLoopTime, mLoopTime.toLong())
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
