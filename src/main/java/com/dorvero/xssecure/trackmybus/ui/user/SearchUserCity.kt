/*
 * Lets the user choose a state: a three-column grid of top states is shown while the search box is
 * empty, and a one-column list of matching states once text is typed. Both requests run on an IO
 * thread and deliver on the main thread. Each reply replaces the RecyclerView's layout manager and
 * adapter. The shared `search` handle is cancelled before either request starts. Tapping a row in
 * either adapter saves that state to the session, then opens SplashActivity or just finishes,
 * depending on `isFirst`.
 */
package com.dorvero.xssecure.trackmybus.ui.user

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import ui.searchbus.hide
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.SplashActivity
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.View.SpacesItemDecoration
import com.dorvero.xssecure.trackmybus.language.lng_search_state
import com.dorvero.xssecure.trackmybus.model.DState
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.afterTextChanged
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.open
import com.daimajia.androidanimations.library.Techniques

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_city.*
import kotlinx.android.synthetic.main.item_famous_state.view.*
import kotlinx.android.synthetic.main.item_layout_title_subtitle.view.*

import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class SearchUserCity : BaseActivity() {
    /**
     * True only when the launch intent carries a "_bundle" extra whose "_code" flag is true; it
     * decides where a tap on a state leads.
     */
    var isFirst=false
    /** The search still running; a newer search or the top states cancel it, so an older reply can't replace the list. */
    private var search: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_city)
        try {
            // A missing bundle or key, or any exception while reading it, leaves the flag false.
            isFirst = intent?.getBundleExtra("_bundle")?.getBoolean("_code") ?: false
        }catch (e:Exception){}

        Log.e("DDD",isFirst.toString())

        getFamousCity()
        // Each text change picks the view: any non-empty text runs a search, and cleared text
        // (length 0) goes back to the top states; null text does nothing.
        edtSearchAddress.afterTextChanged {
            it?.apply {
                if (it.length>0)
                findStationOrCity(it)
                else
                    getFamousCity()
            }

        }


        // Half a second after creation the back image is shown, slides in, and is set to 30%
        // alpha.
        Handler().postDelayed({imageBack.show();imageBack.animateIt(Techniques.SlideInUp); imageBack.alpha=.3f },500)
    }

    // Leaving is only allowed once a state has been saved
    override fun onBackPressed() {
        session.state?.apply {
            super.onBackPressed()
        }

    }

    private fun findStationOrCity(query: String){
        progress.show()
        // Cancels the previous query so that only the latest typed text can fill the list.
        search?.dispose()
        search = api.searchState(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    progress.hide()
                // A null reply, a non-success code or an error clears the list rather than leaving
                // old rows showing.
                if(it!=null && it.code==ApiCode.SUCCESS){
                    // Switches to a single column, since the top states may have left a
                    // three-column grid in place.
                    mRecycleview.layoutManager=LinearLayoutManager(this)
                    mRecycleview.adapter=CityAdp(it.data)
                }else{
                    mRecycleview.adapter=null
                }

                    },
                { progress.hide();mRecycleview.adapter=null }
            )
        dispose(search!!)


    }

    /**
     * Loads the top states, first cancelling any running search so its late reply can't replace
     * the grid.
     */
    private fun getFamousCity(){
        search?.dispose()
        progress.hide()
        show()
        dispose(api.getTopStates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                hide()
                if(it!=null && it.code==ApiCode.SUCCESS){
                    mRecycleview.layoutManager=GridLayoutManager(this,3)
                    // Adds the spacing only once; without the check every return to the top states
                    // would stack one more decoration.
                    if (mRecycleview.itemDecorationCount == 0)
                        mRecycleview.addItemDecoration(SpacesItemDecoration(5))
                    mRecycleview.adapter=FamousStateAdp(activity,it.data)
                }else{
                    mRecycleview.adapter=null
                }
        },{hide();mRecycleview.adapter=null}))

    }

    /**
     * Reloads the hint from the language lookup and rebinds the visible rows, so their text
     * follows a language change made while this screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        edtSearchAddress.hint = language(lng_search_state)
        mRecycleview?.adapter?.notifyDataSetChanged()
    }

   inner class CityAdp(val data: List<DState>) : RecyclerView.Adapter<CityAdp.HCity>() {
       override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HCity {
           return HCity(parent.inflate(R.layout.item_layout_title_subtitle))
       }

       override fun getItemCount(): Int {
           return data.size
       }

       override fun onBindViewHolder(holder: HCity, position: Int) {
          holder.bind(data[position])
       }

       inner class HCity(view: View) : RecyclerView.ViewHolder(view) {
           init {
               // Reads `adapterPosition` at click time, so the item saved is the one the row shows
               // now, not the one it was first bound to.
               itemView.setOnClickListener { session.saveState(data[adapterPosition])
                   if (isFirst)
                       activity.open(SplashActivity::class.java, true)
                   else
                   activity.finish()}
           }
           fun bind(city: DState){
               itemView.txtTitle.setText(city.state)
           }
       }

    }

    inner class FamousStateAdp(val context: BaseActivity, val data: List<DState>): RecyclerView.Adapter<FamousStateAdp.FSView>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FSView
                =FSView(parent.inflate(R.layout.item_famous_state))

        override fun onBindViewHolder(holder: FSView, position: Int) {
            // The icon is fetched by Glide on every bind, tied to the activity's lifecycle.
            Glide.with(context).load(data[position].icon).into(holder.itemView.imgStateIcon)
            holder.itemView.txtStateName.setText(data[position].state)
        }

        override fun getItemCount() = data.size

        inner class FSView(view: View) : RecyclerView.ViewHolder(view) {
            init {
                itemView.setOnClickListener { session.saveState(data[adapterPosition])
                    if (isFirst)
                        activity.open(SplashActivity::class.java, true)
                    else
                        activity.finish()}
            }

        }
    }



}
