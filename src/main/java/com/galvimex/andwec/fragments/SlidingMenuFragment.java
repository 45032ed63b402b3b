/*
 * Builds and shows a side menu as an expandable list whose groups and children come from a menu
 * XML resource or from items added by callers. A menu id set before the fragment has a context is
 * kept and turned into items in onActivityCreated. After that, the replay, login and embedded
 * player entries are removed or relabelled from the app's init data and the connection state.
 * menuItems is the one list shared by the adapter, the click listeners and the scroll logic, so
 * each change to it needs a following notifyDataSetChanged on the adapter to show. Row clicks and
 * header button clicks all go to one callback as an item or view id, and currentItemId sets which
 * row is drawn checked and, when scrolling is on, which row is brought into view.
 */
package com.galvimex.andwec.fragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.slidingmenu.lib.fragment.SlidingExpandableMenuCallback;
import com.slidingmenu.lib.fragment.SlidingMenuChildItem;
import com.slidingmenu.lib.fragment.SlidingMenuItemView;
import com.slidingmenu.lib.fragment.SlidingMenuListParentItem;
import com.velvaro.VelvaroEmbed;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SlidingMenuFragment extends Fragment {

    public final static int RIBBON_ID_NONE = -1;

    private static final String TAG = "SlidingExpandableList";
    private ExpandableListView rbmListView;
    private ArrayList<SlidingMenuListParentItem> menuItems;
    private boolean mExpanditems;
    private ExpandableAdapter mAdapter;
    private boolean mScrollToItem;
    /**
     * Id of the highlighted item, matched against both group and child ids; -1 means nothing is
     * selected.
     */
    private long currentItemId = -1;
    /**
     * Set once the menu XML has been parsed, so onActivityCreated does not parse a pending menu a
     * second time.
     */
    private boolean menuSet;
    /**
     * Menu resource waiting to be parsed because setMenuItemsAndLive ran before a context existed;
     * -1 means none is pending.
     */
    private int mMenu = -1;
    private SlidingExpandableMenuCallback callback;
    private boolean mDisplayArrows;
    private Typeface mCustomTypeFace;
    /**
     * Header given to addHeader before the list view existed; onViewCreated attaches it and clears
     * this field.
     */
    private View mHeader;
    private Init.LIVESTATUS isLiveActive = Init.LIVESTATUS.NONE;
    private TextView loginHeaderTextView;

    /**
     * Searches only the top-level items, so when the current id belongs to a child this returns
     * null.
     */
    public SlidingMenuListParentItem getCurrentParentItem() {
        if (currentItemId != -1 && menuItems != null && menuItems.size() != 0) {
            for (SlidingMenuListParentItem parentItem : menuItems) {
                if (parentItem.id == currentItemId) {
                    return parentItem;
                }
            }
        }
        return null;
    }

    public void setCustomTypeface(Typeface pTypeface) {
        mCustomTypeFace = pTypeface;
    }

    /**
     * mAdapter must already exist, which needs setAdapter to have run; the redraw updates the
     * checked state of the visible rows.
     */
    public void setCurrentItem(long pId) {
        currentItemId = pId;
        mAdapter.notifyDataSetChanged();
    }

    public void setScrollToItem(boolean pBool) {
        mScrollToItem = pBool;
    }

    /**
     * Indexes of the current item found by setSelectedGroupOrChild; a child position of -1 means
     * the group row itself is the selected one.
     */
    private int mSelectedGroupPosition = -1;
    private int mSelectedChildPosition = -1;

    /**
     * Walks groups in order and checks each group's id before its children, so if a group and one
     * of its children share the id the group wins. Example: when the current id matches the third
     * child of the second group, the result is group 1, child 2. When nothing matches, both
     * positions keep whatever they held before.
     */
    private void setSelectedGroupOrChild() {
        boolean found = false;
        int i = 0;
        for (SlidingMenuListParentItem pItem : menuItems) {
            if (pItem.id == currentItemId) {
                found = true;
                mSelectedGroupPosition = i;
                mSelectedChildPosition = -1;
                break;
            }
            if (pItem.mChilds != null) {
                int j = 0;
                for (SlidingMenuChildItem ch : pItem.mChilds) {
                    if (ch.id == currentItemId) {
                        found = true;
                        mSelectedGroupPosition = i;
                        mSelectedChildPosition = j;
                        break;
                    }
                    j++;
                }
            }
            // The inner break only leaves the child loop, so this second check stops the outer
            // loop before i moves past the matched group.
            if (found) break;
            i++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On an inflation error the exception is logged and the base Fragment implementation's
        // result is returned instead.
        try {
            return inflater.inflate(R.layout.sliding_expandable_list, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only one pending header is held: a second call before the view exists replaces the first,
     * and calls after that go straight to the list.
     */
    public void addHeader(View v) {
        if (rbmListView != null) {
            rbmListView.addHeaderView(v);
        } else {
            mHeader = v;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rbmListView = (ExpandableListView) view.findViewById(R.id.rbm_listview);
        if (mHeader != null) {
            rbmListView.addHeaderView(mHeader);
            mHeader = null;
        }
        // Group clicks return the callback's answer; returning true consumes the click, so the
        // list does not toggle that group's expansion.
        rbmListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView listview, View v, int groupPosition, long id) {
                if (callback != null) {
                    // The adapter's ids are always 0, so the clicked item's id is read from
                    // menuItems by position instead.
                    return callback.slidingMenuItemClick(menuItems.get(groupPosition).id);
                }
                return false;
            }
        });

        rbmListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView listview, View v, int groupPosition, int childPosition, long id) {
                // Any exception during the lookup, such as a group whose child list is null, is
                // logged and the click is reported as not handled.
                try {
                    if (callback != null) {
                        return callback.slidingMenuItemClick(menuItems.get(groupPosition).mChilds.get(childPosition).id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                return false;
            }
        });
        setUpHeader(view);
    }

    private void setUpHeader(View view) {
        View ribbon_menu_home_bt = view.findViewById(R.id.ribbon_menu_home);
        View ribbon_menu_login_bt = view.findViewById(R.id.ribbon_menu_login);
        View ribbon_menu_live_bt = view.findViewById(R.id.ribbon_menu_live);
        View ribbon_menu_setting_bt = view.findViewById(R.id.ribbon_menu_settings);
        View ribbon_menu_close_bt = view.findViewById(R.id.ribbon_menu_close);

        // One listener serves all header buttons and passes the view's own resource id, so the
        // callback receives the same kind of ids as menu rows, such as R.id.ribbon_menu_login.
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.slidingMenuItemClick(v.getId());
                }
            }
        };

        // Each button is optional in the layout, so only those found get the listener.
        if (ribbon_menu_home_bt != null) {
            ribbon_menu_home_bt.setOnClickListener(l);
        }
        if (ribbon_menu_login_bt != null) {
            ribbon_menu_login_bt.setOnClickListener(l);
        }
        if (ribbon_menu_live_bt != null) {
            ribbon_menu_live_bt.setOnClickListener(l);
        }
        if (ribbon_menu_setting_bt != null) {
            ribbon_menu_setting_bt.setOnClickListener(l);
        }
        if (ribbon_menu_close_bt != null) {
            ribbon_menu_close_bt.setOnClickListener(l);
        }
        // The header label shows the profile text when connected and the login text otherwise;
        // setLoginOrProfil repeats this so the label follows later changes in connection state.
        loginHeaderTextView = view.findViewById(R.id.login_header_text_view);
        if (loginHeaderTextView != null) {
            boolean bConnected = PrefsNsapiHelper.isConnected(getContext());
            if (bConnected) {
                loginHeaderTextView.setText(R.string.__profile);
            } else {
                loginHeaderTextView.setText(R.string.__login);
            }
        }
    }

    public void setMenuClickCallback(SlidingExpandableMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A menu requested before the fragment had a context is parsed now that one exists.
        if (!menuSet && mMenu != -1) {
            setMenuItemsAndLive(mMenu, isLiveActive);
        }
        // Replay and login adjustments edit menuItems in place, before the adapter check below.
        setReplay();
        setLoginOrProfil();
        // Skipped when setMenuItemsAndLive already attached an adapter, so an existing adapter is
        // not replaced.
        if (menuItems != null && rbmListView.getAdapter() == null) {
            setAdapter();
        }
    }

    /**
     * Removes the first item with the replay id when the init data reports replay_available of 0
     * or less; if replay is available, or no such item exists, the list is left untouched.
     */
    private void setReplay() {
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).id == R.id.ribbon_menu_replay) {
                index = i;
                break;
            }
        }
        Init init = MelsazaApplication.getInit(getContext());
        boolean isReplayAvailable = init.replay_available > 0;
        if (!isReplayAvailable && index >= 0) {
            menuItems.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every item with the login id has its text set from the connection state, and index ends at
     * the last such item. In post season that last item is removed instead.
     */
    private void setLoginOrProfil() {
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).id == R.id.ribbon_menu_login) {
                index = i;
                boolean connected = PrefsNsapiHelper.isConnected(getContext());
                if (connected) {
                    menuItems.get(index).text = getResources().getString(R.string.__profile);
                } else {
                    menuItems.get(index).text = getResources().getString(R.string.__login);
                }
            }
        }
        if (index != -1) {
            Init init = MelsazaApplication.getInit(getContext());
            boolean isPostSeason = init.isPostSeason();
            if (isPostSeason) {
                menuItems.remove(index);
            }
            mAdapter.notifyDataSetChanged();
        }
        if (loginHeaderTextView != null) {
            boolean bConnected = PrefsNsapiHelper.isConnected(getContext());
            if (bConnected) {
                loginHeaderTextView.setText(R.string.__profile);
            } else {
                loginHeaderTextView.setText(R.string.__login);
            }
        }
    }

    public Init.LIVESTATUS getIsLive() {
        return isLiveActive;
    }

    /**
     * With no context yet, only the menu id and live state are kept. onActivityCreated builds the
     * menu later. The Velvaro entry is removed when the init data disables it or the device is not
     * compatible.
     */
    public void setMenuItemsAndLive(int menu, Init.LIVESTATUS isLive) {
        isLiveActive = isLive;
        if (getContext() != null) {
            Init init = MelsazaApplication.getInit(getContext());
            parseXml(menu);
            // An adapter is only built when parsing yielded at least one item; otherwise any
            // earlier adapter stays attached and reads the new list through the shared field.
            if (menuItems != null && menuItems.size() > 0) {
                setAdapter();
            }
            // Removal runs after setAdapter, so removeMenuItemById can notify the new adapter.
            if (!init.zaparEnabled || !VelvaroEmbed.isCompatible(getContext())) {
                removeMenuItemById(R.id.ribbon_menu_zapar);
            }
            menuSet = true;
        } else {
            mMenu = menu;
        }
    }

    /**
     * Expands every group the adapter reports, in index order.
     */
    private void expandGroups() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            rbmListView.expandGroup(i);
        }
    }

    public void setDisplayArrows(boolean b) {
        mDisplayArrows = b;
    }

    public void clearMenuItems() {
        if (menuItems != null) {
            menuItems.clear();
        }
    }

    /**
     * Unlike the indexed overload, this one does not notify the adapter; call notifyDataSetChanged
     * afterwards when the list is on screen.
     */
    public void addMenuItem(SlidingMenuListParentItem item) {
        if (menuItems != null) {
            menuItems.add(item);
        } else {
            menuItems = new ArrayList<>();
            menuItems.add(item);
        }
    }

    /**
     * Out-of-range indexes are clamped instead of throwing: with four items, -3 inserts at 0 and
     * 10 appends at 4.
     */
    public void addMenuItem(int index, SlidingMenuListParentItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        if (index < 0) {
            index = 0;
        }
        if (index > menuItems.size()) {
            index = menuItems.size();
        }
        menuItems.add(index, item);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift the entries still to be checked;
     * every item with the id is removed, and the adapter is notified once per removal.
     */
    public void removeMenuItemById(int id) {
        if (menuItems != null) {
            for (int i = menuItems.size() - 1; i >= 0; i--) {
                if (menuItems.get(i).id == id) {
                    menuItems.remove(i);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * An index outside the list is ignored without error.
     */
    public void removeMenuItem(int index) {
        if (menuItems != null && index >= 0 && index < menuItems.size()) {
            menuItems.remove(index);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-run on each resume so the replay entry and login label follow changes in init data and
     * connection state made while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        setReplay();
        setLoginOrProfil();
        notifyDataSetChanged();
    }

    /**
     * Builds a new adapter over the shared menuItems on each call; without a list view yet, the
     * adapter is kept but not attached.
     */
    public void setAdapter() {
        mAdapter = new ExpandableAdapter();
        if (rbmListView != null) {
            rbmListView.setAdapter(mAdapter);
        }
        if (mExpanditems) {
            expandGroups();
        }
        // The scroll runs in a posted Runnable so the list has laid out its rows first; before
        // layout its first and last visible positions do not describe real rows.
        if (mScrollToItem && rbmListView != null && menuItems != null && menuItems.size() != 0) {
            setSelectedGroupOrChild();
            if (mSelectedGroupPosition != -1) {
                if (mSelectedChildPosition != -1) {
                    rbmListView.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstPos = rbmListView.getFirstVisiblePosition();
                            int lastPos = rbmListView.getLastVisiblePosition();
                            // -1 means no row is laid out yet, so nothing is scrolled.
                            if (lastPos == -1) {
                                return;
                            }
                            // Computes the child's flat list position: headers, plus one row per
                            // earlier group and its children when that group is expanded, plus the
                            // child index, plus one for its own group row. Example: 1 header,
                            // group 0 expanded with 3 children, selected group 1 child 2 gives 1 +
                            // 4 + 2 + 1 = 8.
                            int headerNum = rbmListView.getHeaderViewsCount();
                            int position = headerNum;
                            if (mSelectedGroupPosition != 0) {
                                for (int i = 0; i < mSelectedGroupPosition; i++) {
                                    if (rbmListView.isGroupExpanded(i)) {
                                        position += 1 + mAdapter.getChildrenCount(i);
                                    } else {
                                        position++;
                                    }
                                }
                            }
                            position += mSelectedChildPosition;
                            position++;
                            // The upper bound is exclusive, so a child on the last visible row,
                            // which may be cut off, is still scrolled to. The group is expanded in
                            // both branches so the child row exists.
                            if (position >= firstPos && position < lastPos) {
                                rbmListView.expandGroup(mSelectedGroupPosition);
                            } else {
                                rbmListView.expandGroup(mSelectedGroupPosition);
                                rbmListView.setSelectedChild(mSelectedGroupPosition, mSelectedChildPosition, true);
                            }
                        }
                    });
                } else {
                    rbmListView.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstPos = rbmListView.getFirstVisiblePosition();
                            int lastPos = rbmListView.getLastVisiblePosition();
                            int headerNum = rbmListView.getHeaderViewsCount();
                            // For a group the flat position is the count of rows before it, with
                            // no extra one because the group row itself is the target.
                            int position = headerNum;
                            if (mSelectedGroupPosition != 0) {
                                for (int i = 0; i < mSelectedGroupPosition; i++) {
                                    if (rbmListView.isGroupExpanded(i)) {
                                        position += 1 + mAdapter.getChildrenCount(i);
                                    } else {
                                        position++;
                                    }
                                }
                            }
                            // The list only scrolls when the group row lies outside the visible
                            // range, again counting the last visible row as outside.
                            if (position < firstPos || position >= lastPos) {
                                rbmListView.setSelectedGroup(mSelectedGroupPosition);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Needs the view to have been created; before onViewCreated rbmListView is null.
     */
    public void setBackgroundResource(int resid) {
        rbmListView.setBackgroundResource(resid);
    }

    /**
     * Rebuilds menuItems from scratch, replacing any earlier list. The first item tag met while no
     * parent is open becomes a parent, and later item tags become its children until a closing tag
     * completes it. Example: for a parent B holding items C and D, the end tags of C and D are
     * skipped because each follows a child, and B is added at the next end tag, that of the nested
     * menu.
     */
    private void parseXml(int menu) {
        menuItems = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(menu);
            // Moves past the document start so the loop begins on the first real event.
            parser.next();
            int eventType = parser.getEventType();
            SlidingMenuListParentItem parentItem = null;
            boolean childsFound = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                String title;
                String id;
                String icon;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if (tagName.equals("item")) {
                            title = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
                            icon = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "icon");
                            id = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "id");

                            if (parentItem != null) {
                                SlidingMenuChildItem child = new SlidingMenuChildItem();
                                // In a compiled XML resource a reference attribute reads as @
                                // followed by a numeric resource id, so the @ is dropped and the
                                // rest parsed as an int. Items without an id keep their default
                                // id.
                                if (!TextUtils.isEmpty(id)) {
                                    id = id.replace("@", "");
                                    child.id = Integer.valueOf(id);
                                }
                                child.text = resourceIdToString(title);
                                // The icon attribute must be present; otherwise the exception is
                                // caught below and menuItems keeps only the items completed before
                                // it.
                                id = icon.replace("@", "");
                                child.icon = Integer.valueOf(id);
                                parentItem.addItem(child);
                                childsFound = true;
                            } else {
                                parentItem = new SlidingMenuListParentItem();
                                if (!TextUtils.isEmpty(id)) {
                                    id = id.replace("@", "");
                                    parentItem.id = Integer.valueOf(id);
                                }
                                parentItem.text = resourceIdToString(title);
                                id = icon.replace("@", "");
                                parentItem.icon = Integer.valueOf(id);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // childsFound marks that the last start tag produced a child, so the end
                        // tag that follows closes only that child; any other end tag while a
                        // parent is open completes the parent.
                        if (!childsFound) {
                            if (parentItem != null) {
                                menuItems.add(parentItem);
                                parentItem = null;
                            }
                        }
                        // Reset on every end tag, so only the end tag directly after a child is
                        // skipped.
                        childsFound = false;
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any parse or conversion error is logged, and the parser is closed in finally either
            // way.
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

    }

    /**
     * A title containing @ is read as a string resource reference, with the @ dropped and the rest
     * parsed as the resource id; plain titles are returned as they are.
     */
    private String resourceIdToString(String string) {
        if (string.contains("@")) {
            String resid = string.replace("@", "");
            return getResources().getString(Integer.valueOf(resid));
        } else {
            return string;
        }
    }


    /**
     * Reads menuItems and the fragment's current id, live status, typeface and arrow flag
     * directly, so changes to any of them show up on the next redraw.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        /**
         * Initialised with getContext(), so the adapter can only be created while the fragment is
         * attached.
         */
        private ColorStateList mColorsLive = ContextCompat.getColorStateList(getContext(), R.drawable.ribbon_item_text_color_live);
        private ColorStateList mColorsNormal = ContextCompat.getColorStateList(getContext(), R.drawable.ribbon_item_text_color);

        public ExpandableAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);

            if (item != null && item.mChilds != null && childPosition < item.mChilds.size()) {

                return item.mChilds.get(childPosition);

            }

            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are constant 0 and hasStableIds is false, so the list cannot tell rows apart by
            // id; clicks are mapped through positions.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view that is a plain TextView carries no holder, so it is replaced by a
            // fresh inflation rather than reused.
            if (convertView == null || convertView instanceof TextView) {

                convertView = inflater.inflate(R.layout.sliding_child_item, null);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) convertView.findViewById(R.id.rbm_item_text);
                if (mCustomTypeFace != null) {
                    holder.text.setTypeface(mCustomTypeFace);
                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SlidingMenuChildItem item = (SlidingMenuChildItem) getChild(groupPosition, childPosition);
            holder.image.setImageResource(item.icon);
            holder.text.setText(item.text);

            // The root of the child layout must be a SlidingMenuItemView for this cast. Parity
            // restarts in each group, so the first child of every group counts as even.
            SlidingMenuItemView view = (SlidingMenuItemView) convertView;
            view.setChecked(item.id == currentItemId);
            view.setEven(childPosition % 2 == 0);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);

            if (item != null && item.mChilds != null) {

                return item.mChilds.size();
            }

            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

            if (menuItems != null && menuItems.size() > groupPosition) {
                return menuItems.get(groupPosition);
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            if (menuItems != null) {
                return menuItems.size();
            }
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null || convertView instanceof TextView) {

                convertView = inflater.inflate(R.layout.sliding_list_item, null);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) convertView.findViewById(R.id.rbm_item_text);
                if (mCustomTypeFace != null) {
                    holder.text.setTypeface(mCustomTypeFace);
                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SlidingMenuListParentItem item = (SlidingMenuListParentItem) getGroup(groupPosition);

            holder.image.setImageResource(item.icon);
            holder.text.setText(item.text);

            // When arrows are off the compound drawables are not touched, so a recycled view keeps
            // whatever it had.
            if (mDisplayArrows) {
                if (this.getChildrenCount(groupPosition) > 0) {
                    if (isExpanded) {
                        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_opened, 0);
                    } else {
                        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_closed, 0);
                    }
                } else {
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            SlidingMenuItemView view = (SlidingMenuItemView) convertView;
            view.setExpanded(isExpanded);
            view.setEven(groupPosition % 2 == 0);
            view.setChecked(item.id == currentItemId);

            // Three live-related ids get the live text colours and a background that follows the
            // live status: live timing counts as active for LIVE and LIVE_TIMING_ONLY, the other
            // two only for LIVE. All other rows use the normal background and colours.
            if (item.id == R.id.ribbon_menu_live) {
                view.setBackgroundResource(isLiveActive == Init.LIVESTATUS.LIVE ? R.drawable.ribbon_item_bg_live_active : R.drawable.ribbon_item_bg_live);
                holder.text.setTextColor(mColorsLive);
            } else if (item.id == R.id.ribbon_menu_live_timing) {
                view.setBackgroundResource((isLiveActive == Init.LIVESTATUS.LIVE || isLiveActive == Init.LIVESTATUS.LIVE_TIMING_ONLY) ? R.drawable.ribbon_item_bg_live_timing_active : R.drawable.ribbon_item_bg_live_timing);
                holder.text.setTextColor(mColorsLive);
            } else if (item.id == R.id.ribbon_menu_highlights) {
                view.setBackgroundResource(isLiveActive == Init.LIVESTATUS.LIVE ? R.drawable.ribbon_item_bg_highlights_active : R.drawable.ribbon_item_bg_highlights);
                holder.text.setTextColor(mColorsLive);
            } else {
                view.setBackgroundResource(R.drawable.ribbon_item_bg);
                holder.text.setTextColor(mColorsNormal);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }

    }

    /**
     * Holds one flag, written to the parcel as 1 or 0 after the base state and read back in the
     * same order.
     */
    static class SavedState extends View.BaseSavedState {
        boolean bShowMenu;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            bShowMenu = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(bShowMenu ? 1 : 0);
        }

        /**
         * Parcelable needs this static creator to rebuild instances from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
