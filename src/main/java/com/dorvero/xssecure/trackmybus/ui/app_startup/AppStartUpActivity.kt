/*
 * Full-screen onboarding that pages through four illustrated screens and then moves on to
 * TabSearchHome. onCreate fills data and hands it to ViewPagerAdapter. A page listener keeps the
 * indicator in step and shows the start button only on the last page. Pressing that button opens
 * the search screen and stores the start_up flag in session. The adapter inflates each page when
 * it is needed and starts its image animations once the page is attached.
 */
package com.dorvero.xssecure.trackmybus.ui.app_startup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.color
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.revealShow
import com.daimajia.androidanimations.library.Techniques
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rd.PageIndicatorView
import ui.searchbus.show

class AppStartUpActivity : BaseActivity() {

    /**
     * Page contents in display order. Its size sets the indicator count, but the adapter's
     * getCount and the last-page check use a fixed 4 and 3, which must match it.
     */
    val data = ArrayList<ViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_app_startup)

        data.add(ViewModel(R.drawable.up_1, R.drawable.text_1, R.drawable.back_1, color(R.color.light1)))
        data.add(ViewModel(R.drawable.up_2, R.drawable.text_2, R.drawable.back_2, color(R.color.light2)))
        data.add(ViewModel(R.drawable.up_3, R.drawable.text_3, R.drawable.back_3, color(R.color.light3)))
        data.add(ViewModel(R.drawable.up_4, R.drawable.text_4, R.drawable.back_4, color(R.color.light4)))

        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPagerAdapter(activity, data)
        // Keeps one page alive on each side of the current one, so at most three pages are
        // inflated at a time.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<FloatingActionButton>(R.id.btnCode).setOnClickListener {
            open(TabSearchHome::class.java, true)
            // Marks onboarding as done in session under the start_up key.
            session.save("start_up", true)
        }
        findViewById<PageIndicatorView>(R.id.indicator).count = data.size

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<PageIndicatorView>(R.id.indicator).setSelection(position)
                // the start button is only shown on the last page
                if (position == 3) {
                    // Index 3 is the last of the four pages; if pages are added or removed, it no
                    // longer is.
                    findViewById<FloatingActionButton>(R.id.btnCode).show()
                    findViewById<FloatingActionButton>(R.id.btnCode).animateIt(Techniques.SlideInUp)
                } else
                    findViewById<FloatingActionButton>(R.id.btnCode).hide()
            }
        })
    }

    class ViewPagerAdapter(val context: Context, val data: ArrayList<ViewModel>) : PagerAdapter() {

        /**
         * Inflates the page without attaching it, sets its images and color, then adds it to the
         * container itself. It returns the view as the page key, which isViewFromObject compares
         * by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(R.layout.item_startup, container, false) as ViewGroup
            val imgUp = view.findViewById<ImageView>(R.id.imgTopImage)
            val imgBackground = view.findViewById<ImageView>(R.id.imgBackground)
            val imgBottom = view.findViewById<ImageView>(R.id.imgTextIcon)

            val model = data[position]
            // The post holds the animations until the view is attached; the text image follows the
            // top image 200 ms later, on this thread's looper.
            imgUp.post {
                imgUp.show()
                imgUp.animateIt(Techniques.SlideInRight)
                Handler().postDelayed({
                    imgBottom.show()
                    imgBottom.animateIt(Techniques.SlideInUp)
                }, 200)
            }
            imgUp.setImageResource(model.upImage)
            imgBackground.setImageResource(model.bgImage)
            imgBottom.setImageResource(model.bottomImage)

            view.setBackgroundColor(data[position].color)
            container.addView(view)
            view.revealShow(800)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Assumes the root of item_startup is a RelativeLayout; any other root type throws
            // ClassCastException here.
            container.removeView(`object` as RelativeLayout)
        }

        override fun getCount() = 4

        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    }

}
