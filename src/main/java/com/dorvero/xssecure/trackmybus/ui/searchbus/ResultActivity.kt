/*
 * Shows the bus routes found by a search, under a header with source, destination, date and result
 * count. onCreate reads the intent's "_bundle" extra, fills the header and passes its parcelable
 * "_data" list to Adapter. Each row shows one DResult, and tapping a row opens
 * RouteDetailsActivity with that DResult. Each row also holds a horizontal FCAdp strip of facility
 * icons; tapping an icon loads the same facility list into the rlFacility grid inside the bottom
 * sheet. Header parts appear in sequence through posts delayed by 100 ms and 800 ms.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_days
import com.dorvero.xssecure.trackmybus.language.lng_distance
import com.dorvero.xssecure.trackmybus.language.lng_estd_time
import com.dorvero.xssecure.trackmybus.language.lng_filter
import com.dorvero.xssecure.trackmybus.language.lng_km
import com.dorvero.xssecure.trackmybus.language.lng_next_day
import com.dorvero.xssecure.trackmybus.language.lng_result
import com.dorvero.xssecure.trackmybus.language.lng_results
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.model.Facilities
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.convertAP
import com.dorvero.xssecure.trackmybus.utils.convertIt
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.timeDifference
import com.dorvero.xssecure.trackmybus.utils.toTime
import com.daimajia.androidanimations.library.Techniques
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_route_bus_results.*
import kotlinx.android.synthetic.main.item_bus.view.*
import kotlinx.android.synthetic.main.itrem_image.view.*
import ui.searchbus.Print

class ResultActivity : BaseActivity() {

    /**
     * Both binding and the click handler read the list by position, so changes to it must be
     * reported to the adapter.
     */
    inner class Adapter (val data:ArrayList<DResult>): RecyclerView.Adapter<Adapter.BusView>() {
        /**
         * Set in onCreateViewHolder, which runs before any holder binds or is clicked; reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusView {
                context = parent.context
             return BusView(parent.inflate(R.layout.item_bus))
            }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: BusView, position: Int) {
            holder.bind(data.get(position))
        }

        /**
         * Nested as an inner class, so the holder reaches the adapter's data and context directly.
         */
        inner class BusView(val view: View) : RecyclerView.ViewHolder(view) {
            init {
                // The listener is set once per holder but reads adapterPosition at click time, so
                // a recycled holder opens the row it currently shows.
                itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putParcelable("_data",data[adapterPosition])
                    context.open(RouteDetailsActivity::class.java,bundle)
                }
            }
            fun bind(item:DResult){
                // The labels are set again on every bind, so they always follow the current
                // language lookup.
                itemView.txtExtraDay.text=language(lng_next_day)
                itemView.txtNextDay.text=language(lng_next_day)
                itemView.txtdistance.text= language(lng_distance)
                itemView.txtEstdTime.text= language(lng_estd_time)
                itemView.txtStartTime.text= item.startTime?.convertAP()
                itemView.txtSource.text=item.startAddress
                itemView.txtDestination.text=item.endAddress
                itemView.txtTravellerName.text=item.ownerName
                itemView.info.text=item.description
                // toInt drops the fraction, so a distance of 12.9 shows as 12.
                itemView.txtDistanceTaken.text = ( "${item.distance?.toInt()} ${language(lng_km)}")
                // The trip time is reach time minus start time, formatted by toTime; a null
                // reachTime makes the chain null, which leaves the text empty.
                itemView.txtTimeTaken.text = item.reachTime?.timeDifference(item.startTime)?.toTime()
                // A fresh layout manager is made on every bind and replaces the one the recycled
                // row held.
                val man = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                itemView.facilityRecycle.layoutManager=man
                // The facility strip gets an adapter only when the list is non-null and non-empty;
                // otherwise a recycled row's old adapter is cleared.
                itemView.facilityRecycle.adapter = if(item.facilities != null && item.facilities!!.isNotEmpty()) FCAdp(context, item.facilities!!) else null
                val days = item.day
                // A day of 2 or more shows a "+N days" badge (day 3 gives "+3 …"). A day of
                // exactly 1 shows the next-day label. A day of 0 or less shows only the reach
                // time. Both badges are hidden first, so a recycled row keeps no old badge.
                itemView.txtExtraDay.hide()
                itemView.txtNextDay.hide()
                // day must be non-null here; a null day throws NullPointerException.
                if(days!!>1){
                    itemView.txtExtraDay.apply {
                        show()
                        text = ( "+${item.day} ${language(lng_days)}") }
                    itemView.txtEndime.text= item.reachTime?.convertAP()
                }else if(days>0) {
                    itemView.txtNextDay.apply {
                        show()
                    }
                    itemView.txtEndime.text= item.reachTime?.convertAP()
                }else{
                    itemView.txtEndime.text= item.reachTime?.convertAP()
                }
            }
        }
    }

    /**
     * Shows one Glide-loaded icon per Facilities entry; the context comes from the row adapter.
     */
    inner class FCAdp(val context: Context,val data:List<Facilities>): RecyclerView.Adapter<FCAdp.FCView>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FCView(parent.inflate(R.layout.itrem_image))
        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: FCView, position: Int) {
            // Logs each icon value before it is loaded.
            Print("${data.get(position).facilityIcon}")
            Glide.with(context).load(data.get(position).facilityIcon).into(holder.itemView.imageIcon)
        }

        inner class FCView(view:View):RecyclerView.ViewHolder(view){
            init {
                // Tapping a facility icon expands the bottom sheet listing all facilities
                itemView.setOnClickListener {
                    // bottomView and rlFacility belong to the activity and are reachable because
                    // FCAdp is an inner class. The sheet gets the whole facility list, not only
                    // the tapped icon.
                    val beh = BottomSheetBehavior.from<NestedScrollView>(bottomView)
                    rlFacility.adapter=FCAdpFull(context,data)
                    beh.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_route_bus_results)
        // 100 ms after onCreate, the back image slides in and is then dimmed to 30% opacity.
        Handler().postDelayed(
            {
                imageBack.apply{ show() }.also { imageBack.animateIt(Techniques.SlideInUp) }
                imageBack.alpha = 0.3f
            }, 100
        )
        recycleView.layoutManager = LinearLayoutManager(this)
        // The bottom sheet lists facilities in three columns.
        rlFacility.layoutManager = GridLayoutManager(this,3)
        val controller =
            AnimationUtils.loadLayoutAnimation(this, R.anim.finalanim)
        // The layout animation plays when the list first lays out its rows.
        recycleView.layoutAnimation = controller
        // Requires the "_bundle" extra with a "_data" list; without it, results!! throws.
        val bundle = intent?.getBundleExtra("_bundle")
            val results = bundle?.getParcelableArrayList<DResult>("_data")
        txtSource.text=bundle?.getString("_source")
        txtDestination.text=bundle?.getString("_destination")
        txtDate.text=bundle?.getString("_date")?.convertIt()
        val sz = results!!.size
        // Only counts above one use the plural label: 2 gives "2" plus lng_results, while 0 and 1
        // use lng_result.
        if (sz > 1) {
            resultCount.text = ("$sz ${language(lng_results)}")
        } else resultCount.text = ("$sz ${language(lng_result)}")
        recycleView.adapter = Adapter(results)
        // post waits until resultCount has been laid out, so the slide animates a measured view.
        resultCount.post {
            resultCount.show()
            resultCount.animateIt(Techniques.SlideInDown)
        }
        // The route card appears 800 ms in, after the count has animated.
        Handler().postDelayed(
            {
                cardRouteInfo.show()
                cardRouteInfo.animateIt(Techniques.SlideInUp)
            }, 800
        )
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so a language change made on another screen shows here on return.
        txtFilter.text =language(lng_filter)
    }
}
