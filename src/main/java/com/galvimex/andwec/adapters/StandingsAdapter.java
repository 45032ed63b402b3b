/*
 * Renders championship standings rows: position, crew name, one score cell per session, and total
 * points. The session list given at construction decides how many cells each row holds. doGetView
 * builds those cells once per row view and caches them in a ViewHolder stored as the row's tag,
 * then on every bind fills each cell through setRace. Point values go through formatDouble so
 * whole numbers lose their decimal part.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.standings.AllRacesRanking;
import com.galvimex.andwec.bo.standings.Session;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class StandingsAdapter extends ArrayListAdapter<AllRacesRanking> {

    public static final String DASH = "-";
    public static final String FORMAT = "%02d";
    public static final String FORMAT1 = "%1$s (%2$s)";
    private ArrayList<Session> sessions;

    public StandingsAdapter(Context context, ArrayList<AllRacesRanking> items,
                            ArrayList<Session> sessions) {
        super(items);
        this.sessions = sessions;
    }

    @Override
    public View doGetView(int position, View row, ViewGroup parent, AllRacesRanking item) {
        ViewHolder holder;
        // A row without a tag has never been bound, so its cells are created here; a tagged row
        // already holds one cell per session, in session order.
        if (row.getTag() == null) {
            holder = new ViewHolder();
            holder.mPos = (TextView) row.findViewById(R.id.pos);
            holder.mDrivers = (TextView) row.findViewById(R.id.drivers);
            holder.mRacesScores = new ArrayList<TextView>();

            LinearLayout racesContainer = (LinearLayout) row.findViewById(R.id.races_container);
            if (sessions != null) {
                for (int i = 0; i < sessions.size(); i++) {
                    TextView textView = (TextView) LayoutInflater.from(racesContainer.getContext())
                            .inflate(R.layout.item_standing_cell, racesContainer, false);
                    racesContainer.addView(textView);

                    holder.mRacesScores.add(textView);
                }
            }

            holder.mPoints = (TextView) row.findViewById(R.id.totalPoints);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // FORMAT pads the position to two digits, so 3 is shown as "03".
        holder.mPos.setText(String.format(FORMAT, item.getPosition()));
        holder.mDrivers.setText(item.getTableName());

        // Now for each sessions the pilot has
        if (sessions != null)
            for (int index = 0; index < sessions.size(); index++) {
                // Cells are matched to sessions by list position, but the ranking is looked up by
                // the session's own index: the cell at position i shows the result stored under
                // sessions.get(i).getIndex().
                setRace(item, holder.mRacesScores.get(index), sessions.get(index).getIndex());
            }

        holder.mPoints.setText(formatDouble(item.getTotalPoints()));

        ((EvenRelativeLayout) row).setEven(position % 2 == 0);

        return row;
    }

    /**
     * The checks run in order. A race not valid for net points shows a dash before any other
     * status. Next, not raced and not classified show their strings. Otherwise non-negative points
     * appear, with pole points in parentheses when above zero, so 25 and 1 give "25 (1)". Negative
     * points fall back to a dash.
     */
    private void setRace(AllRacesRanking item, TextView text, int racePosition) {
        if (!item.isValidForNetPoints(racePosition)) {
            text.setText(DASH);
        } else {
            if (item.notRaced(racePosition)) {
                text.setText(R.string.standings_not_participated);
            } else if (item.notClassified(racePosition)) {
                text.setText(R.string.standings_status_not_classified);
            } else {
                if (item.getRacePoints(racePosition) >= 0) {
                    if (item.getRacePolePoints(racePosition) > 0) {
                        text.setText(String.format(FORMAT1, formatDouble(item.getRacePoints(racePosition)),
                                formatDouble(item.getRacePolePoints(racePosition))));
                    } else {
                        text.setText(formatDouble(item.getRacePoints(racePosition)));
                    }
                } else {
                    text.setText(DASH);
                }
            }
        }
    }

    /**
     * Prints whole values without decimals and other values in Java's default double text: 25.0
     * gives "25" and 12.5 gives "12.5".
     */
    private String formatDouble(double d) {
        return d == (long) d ? String.format("%d", (long) d) : String.format("%s", d);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_standing;
    }

    public static class ViewHolder {
        public TextView mPos;
        public TextView mDrivers;
        ArrayList<TextView> mRacesScores;
        public TextView mPoints;
    }
}
