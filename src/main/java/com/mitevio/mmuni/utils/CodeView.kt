/*
 * Builds a vertical layout holding a monospace text block on a light grey background, with a
 * button under it. Clicking the button puts the text on the clipboard as plain text labelled with
 * lang, then shows a "Copied" toast. Builder collects the values through chained setters, and
 * build assembles a new view each time it is called.
 */
package com.mitevio.mmuni.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * A block of code with a button under it that copies the code to the clipboard. Made with Builder.
 */
class CodeView(context: Context) : LinearLayout(context) {

    class Builder(private val context: Context) {
        private var text = ""
        private var buttonText = ""
        /**
         * Defaults are a grey button with white text. text, buttonText and lang start empty until
         * set.
         */
        private var buttonBgColor = Color.GRAY
        private var buttonTextColor = Color.WHITE
        private var lang = ""

        /**
         * Each setter returns the builder, so calls can be chained before build.
         */
        fun text(text: String) = apply { this.text = text }
        fun buttonText(buttonText: String) = apply { this.buttonText = buttonText }
        fun buttonBgColor(color: Int) = apply { this.buttonBgColor = color }
        fun buttonTextColor(color: Int) = apply { this.buttonTextColor = color }
        fun lang(lang: String) = apply { this.lang = lang }

        /**
         * The views, the clipboard and the toast all use the context passed here, which shadows
         * the builder's own.
         */
        fun build(context: Context): CodeView {
            val codeView = CodeView(context)
            codeView.orientation = VERTICAL

            val code = TextView(context)
            code.text = text
            code.typeface = Typeface.MONOSPACE
            code.setBackgroundColor(Color.parseColor("#eeeeee"))
            // setPadding takes pixels, so the inset does not scale with screen density.
            code.setPadding(15, 15, 15, 15)
            codeView.addView(code)

            val button = Button(context)
            button.text = buttonText
            button.setBackgroundColor(buttonBgColor)
            button.setTextColor(buttonTextColor)
            button.setOnClickListener {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // text and lang are read from the builder when the button is clicked. A builder
                // changed after build therefore copies its current text, not the text shown in the
                // view.
                clipboard.setPrimaryClip(ClipData.newPlainText(lang, text))
                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
            }
            codeView.addView(button)
            return codeView
        }
    }
}
