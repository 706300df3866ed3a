package com.mitevio.mmuni.utils.san.zgyi.uni

/**
 * The font styles a member can choose, by the number stored under "sfont".
 */
enum class DefaultFont(val style: Int) {
    ZAWGYI(1),
    UNICODE(2),
    MAGIC_FONT(3)
}
