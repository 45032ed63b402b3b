/*
 * Shows a searchable, selectable list of items of type T, with subclasses supplying the header
 * icon and title, the data stream, the text of each item and the click action. After the view is
 * created, the data stream is combined with the search box's query text, so every new list or new
 * query refilters the items and pushes them into the inner adapter. A view flipper shows a loader
 * until the first combined value arrives, then shows the content, or a no-content state on error.
 * Tapping a row calls onItemClicked and highlights that row. On tablets, each refilter also
 * scrolls to and clicks startSelectedItem, or the first row.
 */
package com.galvimex.andwec.fragments.teams

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.BaseRecyclerArrayAdapter
import com.galvimex.andwec.helpers.ActivityHelper
import com.galvimex.andwec.views.base.ContentViewFlipper
import com.galvimex.utils.CheckableEvenRelativeLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

abstract class BaseTeamsListFragment<T> : Fragment() {

    abstract fun getIconImageRes(): Int
    abstract fun getNameRes(): Int
    abstract fun getDataSource(context: Context): Observable<out List<T>>
    /**
     * Used both for row text and for search matching, so the query is matched against exactly what
     * is displayed.
     */
    abstract val convertToStringFun: (T) -> String
    abstract fun onItemClicked(item: T)

    /**
     * These lookups need view to be non-null, so they must only be read after onCreateView has
     * returned a view. Each read looks the view up in the current view.
     */
    private val icon: ImageView get() = view!!.findViewById<ImageView>(R.id.icon)
    private val name: TextView get() = view!!.findViewById<TextView>(R.id.name)
    private val searchView: SearchView get() = view!!.findViewById<SearchView>(R.id.search)
    private val recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler)
    private val contentViewFlipper get() = view!!.findViewById<ContentViewFlipper>(R.id.content_flipper)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_teams_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        icon.setImageResource(getIconImageRes())
        name.setText(getNameRes())

        // Keeps the search field expanded while stopping it from taking focus on its own when the
        // list opens.
        searchView.setIconifiedByDefault(false)
        searchView.clearFocus()
        searchView.isFocusable = false
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = ListAdapter().apply {
            // Selection is stored by row position, so after the query changes the highlight stays
            // on the same position rather than following the item.
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let { onItemClicked(it) }
                adapter?.setSelected(position)
            }
        }
        recyclerView.adapter = adapter
        loadData(context!!)
    }

    private fun loadData(context: Context) {
        contentViewFlipper.showLoader()
        // combineLatest emits only once both streams have emitted, then re-emits on each new list
        // or query paired with the latest value of the other; RxSearchView emits the current query
        // on subscribe, so the first list is enough to leave the loader.
        val source = Observable.combineLatest(getDataSource(context),
                RxSearchView.queryTextChanges(searchView),
                BiFunction<List<T>, CharSequence, Pair<List<T>, CharSequence>> { fullList, charSequence -> Pair(fullList, charSequence) })
        disposable?.dispose()
        disposable = source.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataPair ->
                    val (fullList, charSequence) = dataPair
                    setData(charSequence, fullList)
                    contentViewFlipper.showContent()
                }, { error ->
                    Log.e("TeamsListFragment", "error getting full list", error)
                    // An error from either stream ends the subscription, so the list stays in the
                    // no-content state until loadData runs again on the next view creation.
                    contentViewFlipper.showNoContent()
                })
    }

    override fun onDestroyView() {
        // The subscription writes into this view hierarchy, so it is disposed before that
        // hierarchy is released.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        searchViewDisposable?.dispose()
        searchViewDisposable = null
        super.onDestroy()
    }

    private fun setData(charSequence: CharSequence?, fullList: List<T>?) {
        // A null or empty query keeps every item; otherwise an item stays when its text contains
        // the query ignoring case, e.g. query "BLU" keeps "Blue 12" but drops "Red 8".
        val list = (fullList ?: listOf()).filter { item ->
            val itemString = convertToStringFun.invoke(item)
            charSequence == null ||
                    charSequence.isEmpty() || itemString.contains(charSequence, true)
        }
        adapter?.setData(list)
        if (ActivityHelper.isTablet(context)) {
            // on tablets, scroll to the start item (or the first one) and select it once laid out
            startSelectedItem?.let { item ->
                list.contains(item).let {
                    // Yields the start item's index in the filtered list, or null when it is unset
                    // or filtered out; e.g. an item at index 3 gives 3, and null later falls back
                    // to row 0.
                    list.indexOf(item).takeIf { it >= 0 }
                }
            }.let { index ->
                Handler().postDelayed({
                    // The view is looked up again because the fragment's view may be gone by the
                    // time the delay ends.
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler) ?: return@postDelayed
                    recyclerView.scrollToPosition(index ?: 0)
                    // A second delay gives the scrolled-to row time to get a view holder; if it
                    // still has none, no click happens.
                    Handler().postDelayed({
                        // Simulates a tap on the row, so the tablet's detail pane follows the same
                        // click handling as a user tap.
                        recyclerView.findViewHolderForAdapterPosition(index ?: 0)?.itemView?.performClick()
                    }, 50)
                }, 50)
            }
        }
    }

    private var adapter: ListAdapter? = null

    private var disposable: Disposable? = null
    private var searchViewDisposable: Disposable? = null

    /**
     * Matched by equality against the filtered list after each refilter; null means the first row
     * is selected on tablets.
     */
    var startSelectedItem: T? = null

    private inner class ListAdapter : BaseRecyclerArrayAdapter<T, ListAdapter.ViewHolder>() {
        /**
         * A value of -1 means no row is highlighted.
         */
        private var selected: Int = -1

        fun setSelected(position: Int) {
            selected = position
            // Rebinds every row so the old highlight is cleared as well as the new one set.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.item_teams_list, parent, false)
            return ViewHolder(view)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.apply {
                val item = getItem(position) as T
                textView.text = convertToStringFun(item)
                // Alternates row styling: positions 0, 2, 4 get the even look.
                container.setEven(position % 2 == 0)
                container.isChecked = selected == position
            }
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            /**
             * lazy caches each lookup per holder, so findViewById runs once per row view instead
             * of on every bind.
             */
            val textView: TextView by lazy { itemView.findViewById<TextView>(R.id.text) }
            val container: CheckableEvenRelativeLayout by lazy { itemView.findViewById<CheckableEvenRelativeLayout>(R.id.container) }
        }
    }
}
