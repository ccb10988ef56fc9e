/*
 * A custom on-screen keyboard for login fields. It inflates a keyboard panel, attaches it to a
 * parent, and stands in for the system soft input on registered EditTexts. A touch-up on a
 * registered field, or focus moving into one, goes through viewFocus, which suppresses the system
 * IME, resets to the letter layout when the target field changes, and slides the panel in. Key
 * presses from the KeyboardView reach performKey, which handles shift, layout switching, delete,
 * done or character insertion into currentEditText, then passes the event on to any external
 * action listener. Shift state is held both here and on LoginKeyboardView and is copied across
 * after each change.
 */
package com.didi.unifylogin.utils.keyboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.InputType
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.utils.KeyboardHelper

class LoginKeyboard(context: Context, rootView: ViewGroup, group: ViewGroup?, keyboardContainer: View) {
    private var context: Context = context
    private var onTouchListener: View.OnTouchListener? = null
    private var globalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    private var isCap = false
    private var isAllCaps = false
    private var isBringToFront = false
    private var keyboardType = KeyboardType.LETTER
    /**
     * Each layout is built on first access. The initializer of currentKeyboard reads
     * keyboardLetter, so the letter layout is created during construction.
     */
    private val keyboardLetter by lazy { Keyboard(context, R.xml.login_unify_keys_letter) }
    private val keyboardNumber by lazy { Keyboard(context, R.xml.login_unify_keys_number) }
    private val keyboardSymbol by lazy { Keyboard(context, R.xml.login_unify_keys_symbol) }
    /**
     * Keyed by view id, so two fields that share an id overwrite each other. The focus listener
     * tests membership by id alone.
     */
    private val editTextArray by lazy { SparseArray<EditText>() }

    private var currentKeyboard: Keyboard = keyboardLetter
    private var currentEditText: EditText? = null
    private var keyboardView: LoginKeyboardView? = null
    private var keyboardHideIcon: ImageView? = null
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private var keyboardViewGroup: View? = null
    private var keyboardTitle: TextView? = null

    private var onKeyboardActionListener: KeyboardView.OnKeyboardActionListener? = null
    private var onKeyboardShowListener: OnKeyboardListener? = null

    /**
     * Runs after the property initializers above it, so currentKeyboard already holds the letter
     * layout when the view is wired.
     */
    init {
        initKeyboardView(rootView, group, keyboardContainer)
    }

    object KeyboardType {
        const val LETTER = 1
        const val NUMBER = 2
        const val SYMBOL = 3
    }

    /**
     * Inflates the panel with no parent, so the XML root's layout params are dropped.
     * initKeyboardView then adds the panel with its own params.
     */
    constructor(context: Context, rootView: ViewGroup, group: ViewGroup?) : this(context, rootView, group, LayoutInflater.from(context).inflate(R.layout.login_unify_keyboard_container, null))

    constructor(activity: Activity, group: ViewGroup? = null) : this(activity.window, group)

    /**
     * Requires the first child of the content frame to be a ViewGroup. Any other child, or an
     * empty frame, makes the cast fail.
     */
    constructor(window: Window, group: ViewGroup? = null) : this(window.context, window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup, group)

    /**
     * Uses reflection to call setShowSoftInputOnFocus(false), so focusing the field no longer
     * raises the system IME. If the lookup or the call throws, the input type is set to TYPE_NULL
     * instead.
     */
    private fun disableShowSoftInput(text: EditText) {
        try {
            val cs = EditText::class.java
            val method = cs.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(text, false)
        } catch (e: Exception) {
            text.inputType = InputType.TYPE_NULL
        }
    }

    private fun initKeyboardView(rootView: ViewGroup, group: ViewGroup?, keyboardViewGroup: View?) {
        this.keyboardViewGroup = keyboardViewGroup
        keyboardTitle = this.keyboardViewGroup?.findViewById(R.id.keyboardTitle)
        keyboardHideIcon = this.keyboardViewGroup?.findViewById(R.id.keyboardHideIcon)
        keyboardHideIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hide()
            }
        })
        keyboardView = this.keyboardViewGroup?.findViewById(R.id.keyboardView)
        keyboardView?.let {
            it.keyboard = currentKeyboard
            it.isEnabled = true
            it.isPreviewEnabled = true
            it.setOnKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {
                override fun onPress(primaryCode: Int) {}
                override fun onRelease(primaryCode: Int) {}
                override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                    performKey(primaryCode, keyCodes)
                }

                override fun onText(text: CharSequence?) {}
                override fun swipeLeft() {}
                override fun swipeRight() {}
                override fun swipeDown() {}
                override fun swipeUp() {}
            })
            // The initial shift state is taken from the view, so both sides start out in
            // agreement.
            isCap = it.isCap
            isAllCaps = it.isAllCaps
            // The panel starts out GONE. show() acts only from GONE.
            this.keyboardViewGroup?.visibility = View.GONE
        }
        // Slides up from one panel height below to its resting place, over ANIM_DURATION_TIME (200
        // ms).
        showAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = ANIM_DURATION_TIME
        }
        hideAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = ANIM_DURATION_TIME
        }
        // hide() only starts the animation. The panel stays VISIBLE for those 200 ms and becomes
        // GONE here.
        hideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                if (this@LoginKeyboard.keyboardViewGroup?.visibility == View.VISIBLE) {
                    this@LoginKeyboard.keyboardViewGroup?.visibility = View.GONE
                }
            }
        })

        // Returns false so the EditText still handles the touch itself, placing focus and the
        // cursor, before viewFocus checks hasFocus.
        onTouchListener = object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    viewFocus(v)
                }
                return false
            }
        }
        // Focus that moves to a registered EditText shows the keyboard. Focus on an unregistered
        // EditText hides it. Focus on any other kind of view is ignored.
        globalFocusChangeListener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                newFocus?.let {
                    if (it is EditText) {
                        if (editTextArray.indexOfKey(it.id) >= 0) {
                            // A new focus, even on the last field, starts on the letter layout.
                            currentEditText = null
                            viewFocus(it)
                        } else {
                            hide()
                        }
                    }
                }
            }
        }
        // With a group, the panel takes the group's default layout params. Without one, it is
        // pinned to the bottom of rootView using FrameLayout params.
        if (group != null) {
            group.addView(this.keyboardViewGroup)
        } else {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            rootView.addView(this.keyboardViewGroup, params)
        }
        // Registered on rootView's observer, so it sees focus changes anywhere in that tree.
        rootView.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    private fun keyDelete() {
        keyDown(KeyEvent.KEYCODE_DEL)
    }

    private fun keyDone(primaryCode: Int) {
        hide()
    }

    /**
     * Sends only a key-down, never a key-up. It does nothing when the field is empty, so delete on
     * an empty field is a no-op.
     */
    private fun keyDown(keyCode: Int, action: Int = KeyEvent.ACTION_DOWN) {
        currentEditText?.let {
            val text = it.text
            if (text != null && text.isNotEmpty()) {
                it.onKeyDown(keyCode, KeyEvent(action, keyCode))
            }
        }
    }

    /**
     * Replaces the current selection with the typed character, or inserts it at the cursor when
     * the selection is collapsed. For example, "abcdefg" with selection 2..5 and the key 'x'
     * becomes "abxfg". A single shift is one-shot: after one character it reverts to lower case,
     * while caps lock stays on.
     */
    private fun keyInput(primaryCode: Int) {
        currentEditText?.let {
            val start = it.selectionStart
            val end = it.selectionEnd
            // The key code is the character itself, for example 65 gives 'A'.
            it.text?.replace(start, end, primaryCode.toChar().toString())
            if (isCap && !isAllCaps) {
                isCap = false
                toLowerCaseKey(currentKeyboard)
                keyboardView?.let { keyView ->
                    keyView.isCap = isCap
                    keyView.isAllCaps = isAllCaps
                    keyView.keyboard = currentKeyboard
                }
            }
        }
    }

    /**
     * Toggles between letters and numbers. From symbols it also goes back to letters.
     */
    private fun keyModeChange() {
        when (keyboardType) {
            KeyboardType.LETTER -> {
                keyboardType = KeyboardType.NUMBER
            }
            KeyboardType.NUMBER, KeyboardType.SYMBOL -> {
                keyboardType = KeyboardType.LETTER
            }
        }
        switchKeyboard()
        // Reports the new layout name to the show listener.
        onKeyboardShowListener?.onShow(when (keyboardType) {
            KeyboardType.LETTER -> "letter"
            KeyboardType.NUMBER -> "number"
            KeyboardType.SYMBOL -> "symbol"
            else -> "other type"
        })
    }

    /**
     * Toggles between numbers and symbols. On the letter layout the type does not change, but
     * switchKeyboard still runs and resets letters to lower case with shift off.
     */
    private fun keyMore() {
        when (keyboardType) {
            KeyboardType.NUMBER -> {
                keyboardType = KeyboardType.SYMBOL
            }
            KeyboardType.SYMBOL -> {
                keyboardType = KeyboardType.NUMBER
            }
        }
        switchKeyboard()
        onKeyboardShowListener?.onShow(when (keyboardType) {
            KeyboardType.LETTER -> "letter"
            KeyboardType.NUMBER -> "number"
            KeyboardType.SYMBOL -> "symbol"
            else -> "other type"
        })
    }

    /**
     * Cycles through off, then single cap, then caps lock, then off. Keys are upper-cased on the
     * first two steps and lower-cased only when leaving caps lock.
     */
    private fun keyShift() {
        if (isAllCaps) {
            toLowerCaseKey(currentKeyboard)
        } else {
            toUpperCaseKey(currentKeyboard)
        }
        if (isAllCaps) {
            isAllCaps = false
            isCap = false
        } else if (isCap) {
            isAllCaps = true
        } else {
            isCap = true
            isAllCaps = false
        }
        // Assigning the keyboard again makes the view redraw the changed labels.
        keyboardView?.let {
            it.isCap = isCap
            it.isAllCaps = isAllCaps
            it.keyboard = currentKeyboard
        }
    }

    /**
     * Negative codes select an action. Codes of KEYCODE_SPACE (32) or more are typed as
     * characters. Codes 0 to 31 and unknown negatives do nothing here. The external listener is
     * notified for every key, after internal handling.
     */
    internal fun performKey(primaryCode: Int, keyCodes: IntArray?) {
        when (primaryCode) {
            KEYCODE_SHIFT -> keyShift()
            KEYCODE_MODE_CHANGE -> keyModeChange()
            KEYCODE_DONE -> keyDone(primaryCode)
            KEYCODE_DELETE -> keyDelete()
            KEYCODE_MORE -> keyMore()
            in KEYCODE_SPACE..Int.MAX_VALUE -> keyInput(primaryCode)
            else -> {
                "primaryCode:$primaryCode"
            }
        }
        onKeyboardActionListener?.onKey(primaryCode, keyCodes)
    }

    /**
     * Acts only when the panel is GONE, so calls while it is shown, or while it is still hiding,
     * change nothing.
     */
    private fun show() {
        keyboardViewGroup?.let {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
                if (isBringToFront) {
                    it.bringToFront()
                }
                it.clearAnimation()
                it.startAnimation(showAnimation)
                onKeyboardShowListener?.onShow(when (keyboardType) {
                    KeyboardType.LETTER -> "letter"
                    KeyboardType.NUMBER -> "number"
                    KeyboardType.SYMBOL -> "symbol"
                    else -> "other type"
                })
            }
        }
    }

    /**
     * Only the letter layout resets the caps flags. Number and symbol layouts keep them and just
     * push them to the view.
     */
    private fun switchKeyboard() {
        when (keyboardType) {
            KeyboardType.LETTER -> {
                currentKeyboard = keyboardLetter
                toLowerCaseKey(currentKeyboard)
                isCap = false
                isAllCaps = false
            }
            KeyboardType.NUMBER ->
                currentKeyboard = keyboardNumber
            KeyboardType.SYMBOL -> {
                currentKeyboard = keyboardSymbol
            }
        }
        keyboardView?.let {
            it.isCap = isCap
            it.isAllCaps = isAllCaps
            it.keyboard = currentKeyboard
        }
    }

    /**
     * Only single-character labels change. The shared Keyboard's keys are edited in place, so the
     * case persists until it is changed again. codes[0] is updated too, so the key emits the new
     * character: for example 'A' (65) becomes 'a' (97).
     */
    private fun toLowerCaseKey(keyboard: Keyboard) {
        val keys = keyboard.keys
        keys.forEach {
            if (it.label?.length == 1) {
                val lable = it.label.toString()[0]
                if (lable.isUpperCase()) {
                    val newLabel = lable.toLowerCase()
                    it.label = newLabel.toString()
                    it.codes[0] = newLabel.toInt()
                }
            }
        }
    }

    /**
     * Mirror of toLowerCaseKey: 'a' (97) becomes 'A' (65), in place.
     */
    private fun toUpperCaseKey(keyboard: Keyboard) {
        val keys = keyboard.keys
        keys.forEach {
            if (it.label?.length == 1) {
                val lable = it.label.toString()[0]
                if (lable.isLowerCase()) {
                    val newLabel = lable.toUpperCase()
                    it.label = newLabel.toString()
                    it.codes[0] = newLabel.toInt()
                }
            }
        }
    }


    /**
     * Hides any open system IME, then stops it from appearing on later focus. Nothing happens
     * unless the view already has focus. A change of target field resets to lower-case letters.
     * Because the focus listener clears currentEditText first, a focus change always takes that
     * reset path.
     */
    private fun viewFocus(view: View) {
        if (view is EditText) {
            KeyboardHelper.hideInputMethod(context, view)
            disableShowSoftInput(view)
            if (view.hasFocus()) {
                if (currentEditText !== view) {
                    keyboardType = KeyboardType.LETTER
                    switchKeyboard()
                }
                currentEditText = view
                show()
            }
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    fun getEditTextRegistered(): SparseArray<EditText> {
        return editTextArray
    }

    /**
     * Only starts the slide-out animation. The hide animation's end listener sets the panel to
     * GONE.
     */
    fun hide() {
        keyboardViewGroup?.let {
            if (it.visibility == View.VISIBLE) {
                it.clearAnimation()
                it.startAnimation(hideAnimation)
            }
        }
    }

    /**
     * The config is checked at registration time. A field registered while it is disabled gets no
     * touch listener, and focusing it hides the keyboard.
     */
    fun register(editText: EditText) {
        if (LoginPreferredConfig.isEnableSafeKeyboard()) {
            editTextArray.put(editText.id, editText)
            editText.setOnTouchListener(onTouchListener)
        }
    }

    /**
     * A null drawable leaves the current background unchanged.
     */
    fun setBackground(drawable: Drawable?) {
        drawable?.let {
            keyboardViewGroup?.background = it
        }
    }

    fun setBackgroundResource(@DrawableRes resId: Int) {
        keyboardViewGroup?.setBackgroundResource(resId)
    }

    /**
     * A null title leaves the current text unchanged.
     */
    fun setKeyboardTitle(title: String?) {
        title?.let {
            keyboardTitle?.text = it
        }
    }

    fun setOnKeyboardActionListener(listener: KeyboardView.OnKeyboardActionListener) {
        onKeyboardActionListener = listener
    }

    fun setOnKeyboardShowListener(listener: OnKeyboardListener) {
        onKeyboardShowListener = listener
    }

    interface OnKeyboardListener {
        fun onShow(type: String)
    }

    companion object {
        private const val TAG = "LoginKeyboard"
        private const val ANIM_DURATION_TIME = 200L

        /**
         * The key XML layouts must use these codes for action keys to reach the matching handlers
         * in performKey.
         */
        const val KEYCODE_DONE = -3
        const val KEYCODE_MORE = -5
        const val KEYCODE_SHIFT = -1
        const val KEYCODE_DELETE = -4
        const val KEYCODE_MODE_CHANGE = -2
        /**
         * Lowest code that performKey treats as a typed character.
         */
        const val KEYCODE_SPACE = 32
    }
}
