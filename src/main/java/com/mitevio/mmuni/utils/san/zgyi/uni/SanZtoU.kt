package com.mitevio.mmuni.utils.san.zgyi.uni

import android.content.Context
import android.widget.TextView

import com.google.myanmartools.TransliterateU2Z
import com.google.myanmartools.TransliterateZ2U
import com.google.myanmartools.ZawgyiDetector

/**
 * Shows Myanmar text in the encoding of the member's font: Zawgyi text is converted for a Unicode
 * font and Unicode text for a Zawgyi font. Magic Font shows both, so its text is left as it is, and
 * so is text that is not clearly one or the other.
 */
class SanZtoU(private val context: Context) {

    fun autoTextFace(text: String?, textView: TextView?) {
        val value = text ?: ""
        val probability = detector.getZawgyiProbability(value)
        textView?.text = when (fontStyle()) {
            DefaultFont.ZAWGYI.style -> if (probability < 0.001) unicodeToZawgyi.convert(value) else value
            DefaultFont.UNICODE.style -> if (probability > 0.999) zawgyiToUnicode.convert(value) else value
            else -> value
        }
    }

    private fun fontStyle(): Int {
        val pref = context.getSharedPreferences(FontChange.PREFERENCES, Context.MODE_PRIVATE)
        return if (pref.contains(FontChange.CHOSEN)) pref.getInt(FontChange.STYLE, DefaultFont.ZAWGYI.style)
        else BuildDefaultFont.projectDefaultFont.style
    }

    companion object {
        private val detector by lazy { ZawgyiDetector() }
        private val zawgyiToUnicode by lazy { TransliterateZ2U("Zawgyi to Unicode") }
        private val unicodeToZawgyi by lazy { TransliterateU2Z("Unicode to Zawgyi") }
    }
}
