/*
 * Adds a filter to the EditText's input filters that strips emoji-like code points from every
 * inserted or replaced run of text.
 */
package com.xt.powersave.quick.ui.account.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that refuses emoji: typed or pasted text keeps only its other characters.
 */
class ContainsEmojiEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        // The filter is appended to the existing ones, so filters set from the layout still apply.
        // Returning null keeps the input as typed; otherwise the stripped text replaces it.
        filters = filters + InputFilter { source, start, end, _, _, _ ->
            val text = source.subSequence(start, end).toString()
            val kept = StringBuilder()
            var i = 0
            // Walks the text by code point, so an emoji stored as a surrogate pair is tested and
            // dropped as one unit.
            while (i < text.length) {
                val codePoint = text.codePointAt(i)
                if (!isEmoji(codePoint)) kept.appendCodePoint(codePoint)
                i += Character.charCount(codePoint)
            }
            if (kept.length == text.length) null else kept
        }
    }

    private fun isEmoji(codePoint: Int): Boolean =
        Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt() || codePoint in 0x1F000..0x1FAFF
                || codePoint == 0x200D || codePoint in 0xFE00..0xFE0F
}
