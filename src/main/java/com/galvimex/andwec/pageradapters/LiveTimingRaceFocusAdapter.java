/*
 * ViewPager adapter that shows live timing entries as a strip of cards, three or five per screen
 * through getPageWidth. setData pads the list with null placeholders at both ends so the first and
 * last real entries can reach the centre slot; these placeholders render as blank cards. Pager
 * positions run in reverse, so position p shows mData[size-1-p], and getPositionForItem and
 * getItemByRealPos convert between ranks, list indices and pager positions. One destroyed view is
 * kept and reused by the next instantiateItem, and POSITION_NONE makes every page rebuild on
 * notifyDataSetChanged.
 */
package com.galvimex.andwec.pageradapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.LiveTiming;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveTimingRaceFocusAdapter extends PagerAdapter {

    /**
     * mode chooses whether cards show the overall or the in-category gap and rank, and which of
     * the status label or category badges is visible.
     */
    public static final int MODE_CATEGORY = 0;
    public static final int MODE_OVERALL = 1;

    public static final String DASH = "-";

    public static final String CAR_FORMAT = "#%02d";

    protected static final String CAR_WITH_MODEL_FORMAT = "#%02d %s %s";

    public static final String FORMAT = "%02d";

    /**
     * Tag key under which each card stores its ViewHolder; the plain setTag(position) uses the
     * separate unkeyed slot.
     */
    public static final int HOLDER_KEY = R.id.live_timing_tag_key;

    List<LiveTiming> mData;

    /**
     * Holds at most one view, the last destroyed, which the next instantiateItem takes and clears.
     */
    View mRecycledView;

    int mode;

    /**
     * Number of null placeholders on each side: 2 for five columns, 1 for three. This is enough
     * blank cards to put an edge entry in the middle slot.
     */
    private int numberOfFakeBoundViews;

    private float pageWidth;

    public LiveTimingRaceFocusAdapter(int mode, boolean fiveColumns) {
        super();
        this.mode = mode;
        numberOfFakeBoundViews = fiveColumns ? 2 : 1;
        pageWidth = fiveColumns ? 1 / 5f : 1 / 3f;
    }

    /**
     * Copies the given data, which must be non-null, into a new list. For example, entries A, B, C
     * with one placeholder per side become [null, A, B, C, null].
     */
    public void setData(List<LiveTiming> data) {
        mData = new ArrayList<>();
        mData.addAll(data);

        for (int i = 0; i < numberOfFakeBoundViews; i++) {
            mData.add(0, null); //add fake views at beginning
            mData.add(null); //add fake views at end
        }

        notifyDataSetChanged();
    }

    public LiveTiming getItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The fast path assumes the data is sorted by rank starting at 1, so rank r sits at index r +
     * placeholders - 1; otherwise a linear scan by rank runs. The index is reversed into a pager
     * position. For example, in [null, A1, B2, C3, null], rank 3 gives index 3 and returns 5-1-3 =
     * 1. The method returns 0 for null input or when no entry matches.
     */
    public int getPositionForItem(LiveTiming item) {
        if (item == null || mData == null) {
            return 0;
        }

        int pos = item.rank + numberOfFakeBoundViews - 1;
        if (pos >= 0 && pos < mData.size() && mData.get(pos) != null && mData.get(pos).rank == item.rank) {
            return mData.size() - 1 - pos;
        } else {
            int end = mData.size() - 1;
            for (int i = 0; i < mData.size(); ++i) {
                LiveTiming liveTiming = mData.get(i);
                if (liveTiming != null && liveTiming.rank == item.rank) {
                    return end - i;
                }
            }
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        Context context = container.getContext();

        // Reverses the pager position so that the last list element appears at pager position 0.
        LiveTiming liveTiming = mData.get(mData.size() - 1 - position);

        if (liveTiming != null) {
            boolean isViewExist = mRecycledView != null;
            ViewHolder holder;

            // A recycled view keeps its holder tag, and only the position tag is overwritten. A
            // blank placeholder card can be recycled too, because it also stores a holder.
            if (isViewExist) {
                holder = (ViewHolder) mRecycledView.getTag(HOLDER_KEY);
                view = mRecycledView;
                mRecycledView = null;
                view.setTag(position);
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_race_focus, container, false);
                holder = new ViewHolder(view);
                view.setTag(HOLDER_KEY, holder);
                view.setTag(position);
            }

            // Chooses the gap text by mode; the leader cases below replace it.
            String gap = mode == MODE_OVERALL ? liveTiming.gap : liveTiming.gapForCategory;

            setText(holder.gap, gap);
            // Reset to visible because a reused card may have hidden it while showing a leader.
            if (holder.behindLeader != null) {
                holder.behindLeader.setVisibility(View.VISIBLE);
            }
            // The category leader in category mode, or the overall leader in overall mode, gets a
            // leader label instead of a gap, and the behind-leader caption is hidden.
            if (mode == MODE_CATEGORY && liveTiming.rank_by_category == 1) {
                holder.behindLeader.setVisibility(View.INVISIBLE);
                setText(holder.gap, context.getString(R.string.category_leader));
            }
            if (mode == MODE_OVERALL && liveTiming.rank == 1) {
                holder.behindLeader.setVisibility(View.INVISIBLE);
                setText(holder.gap, context.getString(R.string.__leader));
            }

            // A car number of -1 means unknown and shows a dash; otherwise car 7 shows as "#07".
            setText(holder.smallNumber,
                    liveTiming.car_number != -1
                            ? String.format(CAR_FORMAT, liveTiming.car_number)
                            : DASH);

            int rank = mode == MODE_OVERALL ? liveTiming.rank : liveTiming.rank_by_category;
            setText(holder.smallPosition, context.getResources().getString(R.string.__pos) + ": " +
                    (rank != -1 ? String.format(FORMAT, rank) : DASH));

            // The picture and full name need participation, car and brand all present. Clearing
            // through Glide cancels any pending load into a reused ImageView, so an earlier car's
            // picture cannot arrive late.
            if (liveTiming.participation != null && liveTiming.participation.car != null && liveTiming.participation.car.brand != null) {

                if (holder.car != null && !TextUtils.isEmpty(liveTiming.participation.picture_url)) {
                    Glide.with(context)
                            .load(liveTiming.participation.picture_url)
                            .centerInside()
                            .into(holder.car);
                } else if (holder.car != null) {
                    Glide.with(context).clear(holder.car);
                    holder.car.setImageDrawable(null);
                }


                // Locale.ENGLISH keeps the padded number in ASCII digits, giving for example "#07"
                // followed by brand and model.
                setText(holder.numberWithName, liveTiming.car_number != -1 ? String.format(Locale.ENGLISH, CAR_WITH_MODEL_FORMAT, liveTiming.car_number, liveTiming.participation.car.brand.name_id, liveTiming.participation.car.model) : DASH);
            } else {
                setText(holder.numberWithName, DASH);
                if (holder.car != null) {
                    Glide.with(context).clear(holder.car);
                    holder.car.setImageDrawable(null);
                }
            }

            setText(holder.overallPosition, context.getResources().getString(R.string.overall_position)
                    + ": " + (liveTiming.rank != -1 ? String.format(FORMAT, liveTiming.rank) : DASH));
            setText(holder.categoryPosition, context.getResources().getString(R.string.category_position)
                    + ": " + (liveTiming.rank_by_category != -1 ? String.format(FORMAT, liveTiming.rank_by_category) : DASH));

            setText(holder.bestLap, context.getResources().getString(R.string.__best_lap)
                    + ": " + liveTiming.best_lap);

            // The status label is shown only in category mode and the category badges only in
            // overall mode. INVISIBLE keeps their layout space so cards keep the same size in both
            // modes.
            setText(holder.status, liveTiming.getStateString(context));
            if (holder.status != null) {
                holder.status.setCompoundDrawablesWithIntrinsicBounds(
                        liveTiming.getStateDrawable(), 0, 0, 0);
                holder.status.setVisibility(mode == MODE_CATEGORY ? View.VISIBLE : View.INVISIBLE);
            }

            setText(holder.categorySmall, liveTiming.getCategoryName());
            if (holder.categorySmall != null) {
                holder.categorySmall.setBackgroundColor(liveTiming.getCategoryColor());
                holder.categorySmall.setVisibility(mode == MODE_OVERALL ? View.VISIBLE : View.INVISIBLE);
            }

            setText(holder.categoryBig, liveTiming.getCategoryName());
            if (holder.categoryBig != null) {
                holder.categoryBig.setBackgroundColor(liveTiming.getCategoryColor());
                holder.categoryBig.setVisibility(mode == MODE_OVERALL ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            // Null placeholders get a freshly inflated blank card, still tagged with a holder so
            // it can later be recycled for a real entry.
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_race_focus, container, false);
            view.setTag(HOLDER_KEY, new ViewHolder(view));
            view.setTag(position);
        }

        container.addView(view, view.getLayoutParams());

        return view;
    }

    /**
     * Null or empty text shows a dash and centres the view. Non-empty text leaves the gravity as
     * it was, so a reused view keeps centre gravity once it has been set.
     */
    private void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? DASH : text);
            if (TextUtils.isEmpty(text)) {
                textView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Computes size-1-index-2*placeholders. For example, with size 5, one placeholder and index 0,
     * the result is 2.
     */
    public int getReversePosition(int index) {
        return getCount() - 1 - index - numberOfFakeBoundViews * 2;
    }

    /**
     * Adding the placeholders back gives mData index size-1-pos-placeholders, that is, the entry
     * shown that many pages after pager position pos, which is the centre card when pos is the
     * first visible page. For example, size 5 and pos 0 give index 3, entry C, shown at pager
     * position 1.
     */
    public LiveTiming getItemByRealPos(int pos) {
        if (getReversePosition(pos) + numberOfFakeBoundViews >= 0) {
            return getItem(getReversePosition(pos) + numberOfFakeBoundViews);
        } else {
            return null;
        }
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public int getNumberOfFakeBoundViews() {
        return numberOfFakeBoundViews;
    }

    /**
     * Only the most recently destroyed view is kept for reuse; any earlier one is dropped.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mRecycledView = (View) object;
        container.removeView(mRecycledView);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate every page on notifyDataSetChanged, since positions shift
        // whenever data or placeholders change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Looks up each card's subviews once. Any of them may be absent from a given layout variant,
     * which is why the binding code null-checks most of them.
     */
    public class ViewHolder {

        TextView gap;
        TextView behindLeader;

        TextView smallPosition;
        TextView smallNumber;

        ImageView car;
        TextView numberWithName;

        TextView overallPosition;
        TextView categoryPosition;

        TextView bestLap;

        TextView status;

        TextView categorySmall;
        TextView categoryBig;

        public ViewHolder(View v) {
            car = (ImageView) v.findViewById(R.id.car_image);

            gap = (TextView) v.findViewById(R.id.gap);
            behindLeader = (TextView) v.findViewById(R.id.behind_leader);

            smallPosition = (TextView) v.findViewById(R.id.position_small);
            smallNumber = (TextView) v.findViewById(R.id.number_small);

            numberWithName = (TextView) v.findViewById(R.id.number_with_name);

            overallPosition = (TextView) v.findViewById(R.id.overall_position);
            categoryPosition = (TextView) v.findViewById(R.id.category_position);

            bestLap = (TextView) v.findViewById(R.id.best_lap);

            status = (TextView) v.findViewById(R.id.state);

            categorySmall = (TextView) v.findViewById(R.id.category_small);
            categoryBig = (TextView) v.findViewById(R.id.category_big);
        }
    }
}
