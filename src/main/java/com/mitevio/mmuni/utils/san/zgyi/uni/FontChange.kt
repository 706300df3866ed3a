package com.mitevio.mmuni.utils.san.zgyi.uni

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/**
 * A dialog to choose the font style: Zawgyi (1), Unicode (2) or Magic Font (3). The choice is kept
 * in "SanFontStyleLib" under "sfont", and the key "1" marks that a choice was made.
 */
class FontChange(private val activity: Activity) {

    fun show() {
        val pref = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val styles = DefaultFont.values()
        val checked = if (pref.contains(CHOSEN)) pref.getInt(STYLE, DefaultFont.ZAWGYI.style) - 1 else -1
        AlertDialog.Builder(activity)
            .setTitle("Font")
            .setSingleChoiceItems(arrayOf("Zawgyi", "Unicode", "Magic Font"), checked) { dialog, which ->
                pref.edit().putInt(STYLE, styles[which].style).putBoolean(CHOSEN, true).apply()
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        const val PREFERENCES = "SanFontStyleLib"
        const val STYLE = "sfont"
        const val CHOSEN = "1"
    }
}
