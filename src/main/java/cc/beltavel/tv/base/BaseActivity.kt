/*
 * Subclasses get full-screen mode by calling super.onCreate, which adds the window flag after the
 * platform's own setup.
 */
package cc.beltavel.tv.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

/**
 * The app's screens: full screen, no title.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
