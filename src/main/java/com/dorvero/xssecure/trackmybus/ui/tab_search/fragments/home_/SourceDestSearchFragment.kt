/*
 * Lets the user pick a source stop, a destination stop and a travel date, then runs a route search
 * and opens ResultActivity with the matches. The three fields sourceData, destinationData and
 * dateSelected are shared by the click handlers, onActivityResult, the recent and famous route
 * adapters, and searchAvailableSearch, which reads them when the search runs. onViewCreated wires
 * the listeners, selects today by default and restores the last successful search from session.
 * The pickers report back through onActivityResult, keyed by request code. onResume rebuilds the
 * recent list from the database and reapplies the local or interstate mode and the language
 * labels.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.home_

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.comman_apis._famousRoutes
import com.dorvero.xssecure.trackmybus.language.lng_from
import com.dorvero.xssecure.trackmybus.language.lng_destination
import com.dorvero.xssecure.trackmybus.language.lng_departure_time
import com.dorvero.xssecure.trackmybus.language.lng_interstate_search
import com.dorvero.xssecure.trackmybus.language.lng_local_search
import com.dorvero.xssecure.trackmybus.language.lng_search_bus
import com.dorvero.xssecure.trackmybus.language.lng_source
import com.dorvero.xssecure.trackmybus.language.lng_tomorrow
import com.dorvero.xssecure.trackmybus.language.lng_today
import com.dorvero.xssecure.trackmybus.language.lng_to
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.model.DSearchStopped
import com.dorvero.xssecure.trackmybus.room.DbController
import com.dorvero.xssecure.trackmybus.room.RecentSearch
import com.dorvero.xssecure.trackmybus.ui.searchbus.DateChooseActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.ResultActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.color
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.CitySearchActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.utils.startForResult
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.nowDate
import com.dorvero.xssecure.trackmybus.utils.tomorrowDate
import com.dorvero.xssecure.trackmybus.utils.day
import com.dorvero.xssecure.trackmybus.utils.month
import com.dorvero.xssecure.trackmybus.utils.date
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.rotateMe
import com.dorvero.xssecure.trackmybus.utils.revealShow
import com.dorvero.xssecure.trackmybus.utils.revealHide
import com.daimajia.androidanimations.library.Techniques

import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ui.searchbus.Print
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode
import com.dorvero.xssecure.trackmybus.utils.ResultCodes

class SourceDestSearchFragment : BaseFragment() {
    lateinit var mView: View
    /**
     * Null until a stop is picked, restored from session, or filled from a recent or famous route;
     * the swap button exchanges it with destinationData.
     */
    var sourceData:DSearchStopped?=null
    var destinationData:DSearchStopped?=null
    /**
     * Holds whatever nowDate(), tomorrowDate() or DateChooseActivity returns; setCalDate and the
     * search use that string exactly as it is.
     */
    var dateSelected:String?=null
    /**
     * The inflated root is kept in mView, but the rest of the class looks up views through
     * requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.activity_bus_search, container, false).apply {
        mView=this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val llmanager= LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycleRecent).layoutManager = llmanager

        // This runs on every view creation, so SearchUserCity opens again each time until
        // session.state is set.
        if(session.state==null) activity.open(SearchUserCity::class.java)

        requireView().findViewById<AppCompatImageView>(R.id.btnMenu).setOnClickListener { requireView().findViewById<DrawerLayout>(R.id.content).openDrawer(GravityCompat.START)}
        // The posted block runs after onViewCreated returns, so the txtToday listener set further
        // down already exists and performClick selects today. The last search is restored only
        // when a saved source exists; the destination is read only in that case.
        requireView().findViewById<AppCompatTextView>(R.id.txtToday).post {
            requireView().findViewById<AppCompatTextView>(R.id.txtToday).performClick()
            sourceData=session.getLastSearch("_source")
            if(sourceData!=null){
                destinationData=session.getLastSearch("_destination")
                requireView().findViewById<TextView>(R.id.txtSource).text=sourceData?.source
                requireView().findViewById<TextView>(R.id.txtDestination).text=destinationData?.source
            }
        }

        // Posted so the card is shown and animated after layout; the search button fades in
        // together with it.
        requireView().findViewById<CardView>(R.id.topCard).post{
            requireView().findViewById<CardView>(R.id.topCard).show()
            requireView().findViewById<CardView>(R.id.topCard).animateIt(Techniques.SlideInUp)
            requireView().findViewById<CardView>(R.id.btnSearch).animateIt(Techniques.FadeInUp)
        }
        // Passes the current date and stop names to the date picker; the chosen date comes back in
        // onActivityResult under DATE_PICKER.
        requireView().findViewById<RelativeLayout>(R.id.rlSelectDate).setOnClickListener {
            val bundle=Bundle()
            bundle.putString("_data",dateSelected)
            bundle.putString("_source",sourceData?.source)
            bundle.putString("_destination",destinationData?.source)
            startForResult(DateChooseActivity::class.java,ResultCodes.DATE_PICKER,bundle)
        }
        // Both stop fields open the same CitySearchActivity, and only the request code tells
        // onActivityResult which field to fill.
        requireView().findViewById<TextView>(R.id.txtSource).setOnClickListener { startForResult(CitySearchActivity::class.java,ResultCodes.SOURCE_PICKER)}
        requireView().findViewById<TextView>(R.id.txtDestination).setOnClickListener { startForResult(CitySearchActivity::class.java,ResultCodes.DESTINATION_PICKER)}
        requireView().findViewById<CardView>(R.id.btnSearch).setOnClickListener {
            searchAvailableSearch()
        }


        // The rotation grows by 180 on each tap (0, then 180, then 360), so the icon keeps turning
        // one way. Null values are swapped too: with only a source set, the source field is left
        // empty after the swap.
        requireView().findViewById<AppCompatImageView>(R.id.imgSwip).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.imgSwip).rotateMe(requireView().findViewById<AppCompatImageView>(R.id.imgSwip).rotation+180F)
            var temp=sourceData
            sourceData=destinationData
            destinationData=temp
            requireView().findViewById<TextView>(R.id.txtSource).text=sourceData?.source
            requireView().findViewById<TextView>(R.id.txtDestination).text=destinationData?.source
        }
        // Highlights today, greys tomorrow and stores today's date; the tomorrow listener below
        // mirrors this.
        requireView().findViewById<AppCompatTextView>(R.id.txtToday).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.txtToday).setTextColor(color(R.color.colorPrimaryDark))
            requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setTextColor(color(R.color.textSecondary))
            dateSelected=nowDate()
            setCalDate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.txtToday).setTextColor(color(R.color.textSecondary))
            requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setTextColor(color(R.color.colorPrimaryDark))
            dateSelected=tomorrowDate()
            setCalDate()
        }
        Log.e("____",session.getB("_is_local").toString())
        // Setting isChecked from onResume also fires this listener when the state actually
        // changes, which saves the flag again and runs the reveal animation. Both branches give
        // the button the same colour; only the label and the reveal differ.
        requireView().findViewById<Switch>(R.id.switchLocal).setOnCheckedChangeListener { buttonView, isChecked ->
            session.save("_is_local",isChecked)
            if(isChecked){
                requireView().findViewById<CardView>(R.id.btnSearch).backgroundTintList= colorList(R.color.colorPrimaryDark)
                requireView().findViewById<TextView>(R.id.txtSearchChange).text=language(lng_local_search)
                requireView().findViewById<CardView>(R.id.btnSearch).setCardBackgroundColor(colorList( R.color.colorPrimaryDark))
                requireView().findViewById<View>(R.id.revelView).revealShow()
            }else{
                requireView().findViewById<CardView>(R.id.btnSearch).backgroundTintList= colorList(R.color.colorPrimaryDark)
                requireView().findViewById<TextView>(R.id.txtSearchChange).text=language(lng_interstate_search)
                requireView().findViewById<CardView>(R.id.btnSearch).setCardBackgroundColor(colorList( R.color.colorPrimaryDark))
                requireView().findViewById<View>(R.id.revelView).revealHide()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.btnChangeCity).setOnClickListener {
            activity.open(SearchUserCity::class.java)
        }
        // Famous routes are requested once per view creation, not on each resume.
        getFamousRoutes()
    }

    /**
     * With a null dateSelected, all three date fields are set to null and show as empty.
     */
    private fun setCalDate() {
        requireView().findViewById<TextView>(R.id.txtDay).text=dateSelected?.day()
        requireView().findViewById<TextView>(R.id.txtMonth).text=dateSelected?.month()
        requireView().findViewById<TextView>(R.id.txtDateNumber).text=dateSelected?.date()
    }

    /**
     * For any result other than RESULT_OK the method returns before super.onActivityResult is
     * called. Each picker puts its value under "_data" in a "_bundle" extra; if either is missing,
     * the non-null casts below throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if(resultCode!= Activity.RESULT_OK)return

        val bundle=data?.getBundleExtra("_bundle")
        when(requestCode){
            ResultCodes.DATE_PICKER-> {
                dateSelected=bundle?.getSerializable("_data") as String
                // Compares the strings with today's and tomorrow's dates; any other date greys
                // both quick-pick labels, and only the calendar fields show it.
                if(dateSelected==nowDate()){
                    requireView().findViewById<AppCompatTextView>(R.id.txtToday).setTextColor(color(R.color.colorPrimaryDark))
                    requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setTextColor(color(R.color.textSecondary))
                }else if(dateSelected==tomorrowDate()){
                    requireView().findViewById<AppCompatTextView>(R.id.txtToday).setTextColor(color(R.color.textSecondary))
                    requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setTextColor(color(R.color.colorPrimaryDark))
                }else{
                    requireView().findViewById<AppCompatTextView>(R.id.txtToday).setTextColor(color(R.color.textSecondary))
                    requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).setTextColor(color(R.color.textSecondary))
                }
                setCalDate()
            }
            // Replaces only the source; the destination and date stay as they are.
            ResultCodes.SOURCE_PICKER->{
                sourceData=bundle?.getSerializable("_data") as DSearchStopped
                requireView().findViewById<TextView>(R.id.txtSource).text=sourceData?.source
            }
            ResultCodes.DESTINATION_PICKER->{
                destinationData=bundle?.getSerializable("_data") as DSearchStopped
                requireView().findViewById<TextView>(R.id.txtDestination).text=destinationData?.source
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The adapter is rebuilt on every resume, so a search saved to the database shows up after
     * returning from ResultActivity.
     */
    override fun onResume() {
        super.onResume()
        val state=session.state
        requireView().findViewById<TextView>(R.id.txtCity).text=state?.state
        requireView().findViewById<RecyclerView>(R.id.recycleRecent).adapter=RecentAdapter(DbController.getInstance(activity).getRecentSearch()){
            // Recent entries carry an ID and a name, so the third field is left empty. The search
            // uses the currently selected date, not the date of the earlier search.
            sourceData=DSearchStopped(it.sourceID,it.source,"")
            destinationData=DSearchStopped(it.destinationID,it.destination,"")
            searchAvailableSearch()
        }
        // The else branch leaves the button colour and revelView as they are, unless unchecking
        // the switch fires the listener, which hides the view.
        if(session.getB("_is_local")){
            Log.e("local","s")
            requireView().findViewById<CardView>(R.id.btnSearch).setCardBackgroundColor(colorList( R.color.colorPrimaryDark))
            requireView().findViewById<View>(R.id.revelView).revealShow()
            requireView().findViewById<TextView>(R.id.txtSearchChange).text=language(lng_local_search)
            requireView().findViewById<Switch>(R.id.switchLocal).isChecked=true
        }else{
            Log.e("intter","s")
            requireView().findViewById<TextView>(R.id.txtSearchChange).text=language(lng_interstate_search)
            requireView().findViewById<Switch>(R.id.switchLocal).isChecked=false
        }
        // Labels are reapplied on each resume so that a language change made elsewhere shows when
        // the user comes back.
        requireView().findViewById<AppCompatTextView>(R.id.hintSource).text=language(lng_from)
        requireView().findViewById<AppCompatTextView>(R.id.hintDestination).text=language(lng_to)
        requireView().findViewById<AppCompatTextView>(R.id.hintDate).text=language(lng_departure_time)
        requireView().findViewById<AppCompatTextView>(R.id.txtToday).text=language(lng_today)
        requireView().findViewById<AppCompatTextView>(R.id.txtTomorrow).text=language(lng_tomorrow)
        requireView().findViewById<AppCompatTextView>(R.id.txtSearchBus).text=language(lng_search_bus)
        requireView().findViewById<TextView>(R.id.txtSource).hint=language(lng_source)
        requireView().findViewById<TextView>(R.id.txtDestination).hint=language(lng_destination)
        requireView().findViewById<RecyclerView>(R.id.recycleRecent)?.adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recycleFamousRoute)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Sends both routeWayPointIDs, which may be null, and the date to api.findRoutes. The call
     * runs on the IO scheduler and its result is handled on the main thread. activity.hide() runs
     * on success, on an API error code and on a thrown error alike.
     */
    internal fun searchAvailableSearch() {
        activity.show()
        val disp=api.findRoutes(sourceData?.routeWayPointID,destinationData?.routeWayPointID,dateSelected)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                activity.hide()
                // Only a SUCCESS code stores the stops in session and in the recent-search
                // database. The !! operators throw if either stop is null at that point. Any other
                // code shows the response message in a snackbar.
                if(it!=null&&it.code==ApiCode.SUCCESS) {
                    Print("${sourceData?.address}")
                    session.saveSearch("_source",sourceData)
                    session.saveSearch("_destination",destinationData)
                    DbController.getInstance(activity).saveRecentSearch(sourceData!!, destinationData!!)
                    openSearchResultActivity(it.data)
                }
                else activity.snack(it?.message)
            },{activity.hide();activity.snack(it.message);Print(it.message)})
        // The subscription is handed to the base class's dispose().
        dispose(disp)
    }

    /**
     * ResultActivity gets the route list under "_data" together with the date and both stop names.
     */
    private fun openSearchResultActivity(data: ArrayList<DResult>) {
        val bundle=Bundle()
        bundle.putParcelableArrayList("_data",data)
        bundle.putString("_date",dateSelected)
        bundle.putString("_source",sourceData?.source)
        bundle.putString("_destination",destinationData?.source)
        activity.open(ResultActivity::class.java,bundle)
    }

    /**
     * Inside the click lambda, "it" is the tapped route and no longer the loaded list. The route
     * name fills both the second and third fields of each stop before the search starts.
     */
    private fun getFamousRoutes(){
        activity._famousRoutes {
            val llManager= LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
            requireView().findViewById<RecyclerView>(R.id.recycleFamousRoute).layoutManager = llManager
            requireView().findViewById<RecyclerView>(R.id.recycleFamousRoute).adapter= FamousRouteAdp(activity, it){
                sourceData=DSearchStopped(it.sourceID,it.source,it.source)
                destinationData=DSearchStopped(it.destinationID,it.destination,it.destination)
                searchAvailableSearch()
            }
        }
    }
    /**
     * Each row shows a stored search's source and destination, and a tap passes that entry to
     * onClick. The fragment's onClick refills both stops and searches at once.
     */
    inner class RecentAdapter(val data:List<RecentSearch>, val onClick:(RecentSearch)->Unit): RecyclerView.Adapter<RecentAdapter.RecentView>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentAdapter.RecentView {
            return RecentView(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_search,parent,false))
        }

        override fun getItemCount()=data.size

        override fun onBindViewHolder(holder: RecentView, position: Int) {
            holder.itemView.apply {
                findViewById<TextView>(R.id.txtRecentSource).text=data[position].source
                findViewById<TextView>(R.id.txtRecentDestination).text=data[position].destination
                // The listener takes the position at bind time; each rebind replaces it, so it
                // stays current while the list is unchanged.
                holder.itemView.setOnClickListener { onClick(data[position]) }
            }
        }
        /**
         * A plain holder; the row views are looked up on every bind instead of being cached here.
         */
        open inner class RecentView(view: View):RecyclerView.ViewHolder(view)
    }

}
