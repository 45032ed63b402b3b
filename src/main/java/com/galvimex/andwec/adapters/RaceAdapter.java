/*
 * Backs a RecyclerView list of races; each row shows a two-digit race number, a localized name and
 * country, a square country flag and a start date. The number's background is styled by race
 * status. The adapter owns its list, recomputes the current race when the data is replaced, and
 * tracks one selected position. A row click selects that race and then reports it to the
 * OnRaceClickedListener.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.RacesHelper;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RaceAdapter extends RecyclerView.Adapter<RaceAdapter.ViewHolder> {

    private OnRaceClickedListener mOnRaceClickListener;

    /**
     * -1 means no row is checked, because no position equals it.
     */
    private int mSelectedPosition = -1;

    private List<RaceInfo> mData;

    private boolean isFrench;

    private RaceInfo actualRace;

    public RaceAdapter(OnRaceClickedListener listener, Context context) {
        mOnRaceClickListener = listener;
        mData = new ArrayList<>();
        isFrench = LocaleHelper.isFrenchDefaultLanguage(context);
        // The list is still empty at this point; setData computes the current race again from real
        // data.
        actualRace = RacesHelper.getActualRace(mData);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect it, and a null argument empties the list. The current race is then recomputed and
     * all rows are rebound.
     */
    public void setData(List<RaceInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        actualRace = RacesHelper.getActualRace(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends without recomputing actualRace, which stays as found by the last setData. A null or
     * empty list changes nothing and triggers no refresh.
     */
    public void addData(List<RaceInfo> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Rebinding every row unchecks the old selected row as well as checking the new one.
        notifyDataSetChanged();
    }

    /**
     * Matching is by identity, not equals, so the argument must be the same instance held in
     * mData, as the row tags are. With no match, the selection stays as it was.
     */
    public void setSelectedRaceNumber(RaceInfo race) {
        for (int i = 0; i < mData.size(); i++) {
            RaceInfo raceInfo = mData.get(i);
            if (raceInfo == race) {
                setSelectedPosition(i);
                break;
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RaceInfo race = (RaceInfo) v.getTag();
            setSelectedRaceNumber(race);
            mOnRaceClickListener.onRaceClicked(race);
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_list, parent, false);
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RaceInfo race = mData.get(position);
        if (race.country != null) {
            holder.raceCountryNameView.setText(isFrench ? race.country.name_fr : race.country.name_en);
            int resource = CountryHelper.getSquareCountryFlagRes(race.country.isoCode3);
            holder.countryFlagView.setImageResource(resource);
        } else {
            holder.raceCountryNameView.setText(null);
            holder.countryFlagView.setImageResource(android.R.color.transparent);
        }

        int resource;
        // The current race takes precedence over the ended check. After that, ended races get the
        // previous style and all others get the next style.
        if (actualRace != null && TextUtils.equals(race.id, actualRace.id)) {
            resource = R.drawable.bg_race_number_current_24dp;
        } else if (race.isEnded()) {
            resource = R.drawable.bg_race_number_prev_24dp;
        } else {
            resource = R.drawable.bg_race_number_next_24dp;
        }
        holder.raceNumberView.setBackgroundResource(resource);
        holder.raceNameView.setText(isFrench ? race.name_fr : race.name_en);
        holder.dateView.setText(race.getStartDate(holder.dateView.getContext()));
        // Numbers come from the position, not the race. Position 0 shows "01", position 11 shows
        // "12", and position 99 shows "100".
        holder.raceNumberView.setText(String.format(FORMAT, position + 1));
        ((CheckableEvenRelativeLayout) holder.itemView).setChecked(mSelectedPosition == position);
        ((CheckableEvenRelativeLayout) holder.itemView).setEven(position%2 == 0);
        holder.itemView.setTag(race);

        // For races with a cancelled status, the date text is replaced: a status exactly equal to
        // "Cancelled" shows the canceled string, and any other status shows the postponed string.
        if (race.isCancelledStatus()) {
            holder.dateView.setText(race.getStatus());
            if (race.getStatus().equals("Cancelled")) {
                holder.dateView.setText(R.string._canceled);
            } else {
                holder.dateView.setText(R.string._postponed);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static final String FORMAT = "%02d";

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView countryFlagView;
        TextView raceNameView;
        TextView raceCountryNameView;
        TextView dateView;
        TextView raceNumberView;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.date);
            raceNameView = (TextView) itemView.findViewById(R.id.raceName);
            raceCountryNameView = (TextView) itemView.findViewById(R.id.raceCountry);
            raceNumberView = (TextView) itemView.findViewById(R.id.raceNumber);
            countryFlagView = (ImageView) itemView.findViewById(R.id.country_flag);
        }
    }

    public interface OnRaceClickedListener {
        void onRaceClicked(RaceInfo raceInfo);
    }
}
