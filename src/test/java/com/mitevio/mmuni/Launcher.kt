package com.mitevio.mmuni

import android.graphics.Bitmap
import android.graphics.Canvas
import com.mitevio.mmuni.activity.FBAuthActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host part: launches the launcher activity under Robolectric, prints the texts
 * it shows and writes a picture of it to target/launcher.png. The build excludes it from the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(FBAuthActivity::class.java).setup().get()
        val root = activity.window.decorView
        TestSupport.texts(root).forEach { println("screen: $it") }
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/launcher.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + File("target/launcher.png").absolutePath)
    }
}
