/*
 * A RecyclerView that lists Media items through its nested MediasAdapter, scrolling horizontally
 * on tablets and vertically otherwise. Assigning medias pushes a copy of the list into the
 * adapter. Assigning onItemClickListener registers a forwarder on the adapter that hands the
 * listener a copy of the adapter's current items and the clicked position. The adapter uses the
 * same tablet check to pick its row layout and binds each item's image, date, title and type icon
 * into a ViewHolder.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andwec.R
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.helpers.ActivityHelper
import com.galvimex.andwec.helpers.AppHelper
import com.galvimex.utils.recycler.BaseRecyclerAdapter
import com.galvimex.utils.recycler.BaseViewHolder

class MediasRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    var onItemClickListener: ((ArrayList<Media>, Int) -> Unit)? = null
        set(value) {
            field = value
            // The forwarder reads onItemClickListener at click time, so setting it to null
            // silences clicks. The ArrayList copy keeps the receiver from changing the adapter's
            // backing list.
            mediasAdapter.setOnItemClickListener { _, position -> onItemClickListener?.invoke(ArrayList(mediasAdapter.items), position) }
        }

    var medias: List<Media> = emptyList()
        set(value) {
            field = value
            // The field keeps the caller's list, but the adapter gets its own copy, so later
            // changes to the caller's list are not shown until medias is assigned again.
            mediasAdapter.setData(ArrayList(field))
        }

    var mediasAdapter: MediasAdapter

    init {
        // The same check chooses the row layout in getLayoutId, so orientation and item layout
        // stay matched.
        val isHorizontal = ActivityHelper.isTablet(context)
        layoutManager = LinearLayoutManager(context, if (isHorizontal) HORIZONTAL else VERTICAL, false)
        mediasAdapter = MediasAdapter(context, arrayListOf())
        adapter = mediasAdapter
    }

    class MediasAdapter(context: Context, list: MutableList<Media>) : BaseRecyclerAdapter<Media, MediasAdapter.ViewHolder>(context, list) {

        override fun getLayoutId(viewType: Int): Int {
            return if (ActivityHelper.isTablet(mContext))
                R.layout.item_media_dynamic_width_margins
            else R.layout.item_media_margins
        }

        override fun getViewHolderInstance(inflatedView: View, viewType: Int): ViewHolder {
            return ViewHolder(inflatedView).apply {
                setOnClickListener()
            }
        }

        override fun onItemClick(v: View, position: Int) {
        }

        override fun onBindViewHolder(holder: ViewHolder?, item: Media?, position: Int, viewType: Int) {
            if (holder != null && item != null) {
                // Videos show their thumbnail_url and other media show their url. If the chosen
                // URL is null or empty, loadImage is not called at all.
                val imageUrl = if (item.isVideo) item.thumbnail_url else item.url
                if (!TextUtils.isEmpty(imageUrl)) {
                    AppHelper.loadImage(holder.image, imageUrl, R.drawable.placeholder_16_to_9)
                }
                holder.date.text = item.getDate(mContext)
                holder.title.text = item.title
                // description is nullable because a layout may lack that view. The safe call hides
                // it only when it exists.
                holder.description?.visibility = View.GONE
                holder.icon.setImageResource(if (item.isVideo) R.drawable.ic_video else R.drawable.ic_image)
            }
        }

        /**
         * Views are looked up once per holder. Only description and header may be missing from the
         * inflated layout; the others are declared non-null, so both row layouts must contain
         * them.
         */
        class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var image: ImageView = itemView.findViewById(R.id.image)
            var date: TextView = itemView.findViewById(R.id.date)
            var title: TextView = itemView.findViewById(R.id.title)
            var description: TextView? = itemView.findViewById(R.id.description)
            var copyright: TextView = itemView.findViewById(R.id.copyright)
            var icon: ImageView = itemView.findViewById(R.id.icon)
            var header: TextView? = itemView.findViewById(R.id.header)
        }


    }

}
