package com.mitevio.mmuni.utils.san.zgyi.uni

/**
 * The style SanZtoU uses until the member chooses one in FontChange.
 */
object BuildDefaultFont {
    var projectDefaultFont = DefaultFont.UNICODE
        private set

    fun setProjectDefaultFont(font: DefaultFont) {
        projectDefaultFont = font
    }
}
