/*
 * Loads the states for the query "delhi" and lists them, one title per row. onCreate puts a
 * vertical LinearLayoutManager on the list, then getData starts the request. The request runs on
 * the IO scheduler, and its result comes back on the main thread. There the progress bar is
 * hidden, and the list gets an adapter or is cleared.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.DState

import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ui.searchbus.hide
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class example : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.example)


    val layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
    getData()

    // getStringExtra returns null when the launching intent has no "ek" extra, and println then
    // prints "null".
    val str = intent.getStringExtra("ek")


    System.out.println(str)


  }

  private fun getData() {
    val disp = api.searchState("delhi")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                  // The progress bar is hidden on every outcome, success, failure code or stream
                  // error, so it never stays visible after the call ends.
                  findViewById<ProgressBar>(R.id.progress).hide()
                  // Only a SUCCESS code fills the list. Any other code, like the error branch
                  // below, sets no adapter, so no rows are shown.
                  if (it.code == ApiCode.SUCCESS) {
                    findViewById<RecyclerView>(R.id.recycleView).adapter = adp(it.data)
                  } else {
                    findViewById<RecyclerView>(R.id.recycleView).adapter = null
                  }
                }, {
                  findViewById<ProgressBar>(R.id.progress).hide()
                  findViewById<RecyclerView>(R.id.recycleView).adapter = null
                })

    dispose(disp)
  }


  /**
   * Shows each DState in the shared title and subtitle row layout. Only txtTitle is filled, with
   * state, and txtSubTitle is never set here.
   */
  inner class adp(val data: List<DState>) : RecyclerView.Adapter<adp.inData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): inData = inData(parent.inflate(R.layout.item_layout_title_subtitle))

    override fun onBindViewHolder(holder: inData, position: Int) = holder.bind(data[position])

    override fun getItemCount(): Int = data.size

    inner class inData(view: View) : RecyclerView.ViewHolder(view) {
      init {
        itemView.setOnClickListener {
          // A tap only logs a message and passes no item on.
          println("Clicked message")
        }
      }

      fun bind(data: DState) = with(itemView) {
        findViewById<TextView>(R.id.txtTitle).text = data.state
      }
    }
  }
}
