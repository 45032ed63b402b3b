/*
 * Shows a two-level sliding menu in an ExpandableListView, with groups and children coming either
 * from a menu XML resource parsed by parseXml or from items added in code. Settings made before
 * the view exists, such as the header, footer, menu resource and expand flag, are stored in fields
 * and applied later in onViewCreated and onActivityCreated. setAdapter then binds an inner adapter
 * that reads menuItems directly on every call. Group and child clicks are passed by id to the
 * registered callback, and an expanded group can collapse the one expanded before it.
 * currentItemId marks the checked row and, when scroll-to-item is on, drives a posted scroll that
 * brings the selected group or child into view.
 */
package com.slidingmenu.lib.fragment;

import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.slidingmenu.lib.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SlidingExpandableListFragment extends Fragment {

	/**
	 * Receives the id of each clicked group or child. With no callback, clicks return false, so
	 * the list applies its default expand and collapse handling.
	 */
	private SlidingExpandableMenuCallback callback;

	/**
	 * The adapter reads this list directly, so changes appear only after notifyDataSetChanged or
	 * setAdapter. parseXml replaces it with a new list.
	 */
	private ArrayList<SlidingMenuListParentItem> menuItems;

	private ExpandableAdapter mAdapter;

	private ExpandableListView rbmListView;

    private Typeface mCustomTypeFace;

	/**
	 * -1 means no current item. A row is drawn checked when its id equals this value.
	 */
	private long currentItemId = -1;

	/**
	 * mExpanditems holds an expand request from setMenuItems(int, boolean) until setAdapter runs.
	 * menuSet records that a menu resource was parsed, so onActivityCreated does not parse mMenu
	 * again.
	 */
	private boolean mDisplayArrows = false, menuSet = false, mExpanditems,
			mScrollToItem;

	/**
	 * mMenu holds a menu resource requested while no activity was attached (-1 means none). The
	 * selected positions are filled in by setSelectedGroupOrChild. mLastExpandedGroupPosition
	 * serves collapse-other-groups. A value of 0 in mHeaderRes or mFooterRes means none.
	 */
	private int mMenu = -1, mSelectedGroupPosition = -1,
			mSelectedChildPosition = -1, mLastExpandedGroupPosition = -1,
			mHeaderRes = 0, mFooterRes;

    private View mHeader;

    private Object mHeaderData;

	private boolean mCollaspseOtherGroups, mHeaderSelectable = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * Returns the top level item whose id matches the current item, or null.
     */
    public SlidingMenuListParentItem getCurrentParentItem() {
        // Only top-level items are searched, so when the current id belongs to a child the result
        // is null.
        if (currentItemId != -1) {
            if (menuItems != null && menuItems.size() != 0) {
                for (SlidingMenuListParentItem item : menuItems) {
                    if (item.id == currentItemId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public void setCustomTypeface(Typeface typeface) {
        mCustomTypeFace = typeface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            return inflater.inflate(R.layout.sliding_expandable_list, container, false);

        } catch (Exception ex) {

            return super.onCreateView(inflater, container, savedInstanceState);

        }
    }

    public void addHeader(View view)
    {
        // Before the list exists, only one pending view is kept, so a later call replaces it. In
        // onViewCreated this view takes precedence over a header resource.
        if(rbmListView != null)
            rbmListView.addHeaderView(view);
        else
            this.mHeader = view;
    }

    public void addHeader(int headerRes)
    {
        addHeader(headerRes, null, false);
    }

    /**
	 * Adds a header to the top of the list.
	 * 
	 * @param headerRes
	 *            The android resource to use for the header.
	 * 
	 * @param data
	 *            The data object kept in the header of the list.
	 * 
	 * @param isSelectable
	 *            Whether this header can be selected. addHeader(int) passes
	 *            false.
	 */
    public void addHeader(int headerRes, Object data, boolean isSelectable)
    {
        // The resource, data and selectability are stored so onViewCreated can inflate them
        // when the list is created or recreated.
        if(rbmListView != null)
        {
            // The list is passed as parent so the header gets list layout params, but the header
            // is not attached until addHeaderView.
            View header = LayoutInflater.from(getActivity()).inflate(headerRes, rbmListView, false);
            rbmListView.addHeaderView(header, data, isSelectable);
            this.mHeaderRes = headerRes;
            this.mHeaderData = data;
            this.mHeaderSelectable = isSelectable;
        }else {

            this.mHeaderRes = headerRes;
            this.mHeaderData = data;
            this.mHeaderSelectable = isSelectable;
        }
    }

    public void addFooter(int footerRes)
    {
        if(rbmListView != null)
        {
            // The resource is stored only when no list exists yet, so a footer added to a live
            // list is not added again if the view is recreated.
            View footer = LayoutInflater.from(getActivity()).inflate(footerRes, rbmListView, false);

            rbmListView.addFooterView(footer);
        }else {

            this.mFooterRes = footerRes;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated layout must contain a view with id rbm_listview, because every listener and
        // later call depends on it.
        rbmListView = view.findViewById(R.id.rbm_listview);

        // A pending header view is cleared once added, so it is attached only once. A header
        // resource stays stored and is inflated again on every view creation.
        if(mHeader != null)
        {
            rbmListView.addHeaderView(mHeader);

            mHeader = null;

        }else  if(mHeaderRes != 0)
        {
            View header = LayoutInflater.from(getActivity()).inflate(mHeaderRes, rbmListView, false);

            rbmListView.addHeaderView(header, mHeaderData, mHeaderSelectable);
        }

        if(mFooterRes != 0)
        {
            View footer = LayoutInflater.from(getActivity()).inflate(mFooterRes, rbmListView, false);
            rbmListView.addFooterView(footer);
        }

        rbmListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // Returning false lets ExpandableListView expand or collapse the group itself. A
                // callback that returns true consumes the click.
                boolean click = false;
                if (callback != null) {
                    click = callback.slidingMenuItemClick(menuItems.get(
                            groupPosition).id);
                }
                // Clicking a group with no children closes any open group. Example: group 1 is
                // expanded (last = 1) and leaf group 3 is tapped, so group 1 collapses and last
                // becomes -1.
                if (mCollaspseOtherGroups
                        && mAdapter != null
                        && mAdapter.getChildrenCount(groupPosition) == 0) {
                    if (groupPosition != mLastExpandedGroupPosition && mLastExpandedGroupPosition != -1) {
                        /* Its not the item being clicked or the first time one being clicked.  */
                        rbmListView.collapseGroup(mLastExpandedGroupPosition);
                        mLastExpandedGroupPosition = -1;
                    }

                }

                return click;

            }
        });

        rbmListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 0 was last expanded and group 2 expands, so group 0 is collapsed
                // and 2 is recorded. Re-expanding the same group collapses nothing.
                if (mCollaspseOtherGroups) {
                    if (groupPosition != mLastExpandedGroupPosition
                            && mLastExpandedGroupPosition != -1) {
                        rbmListView.collapseGroup(mLastExpandedGroupPosition);
                    }
                    mLastExpandedGroupPosition = groupPosition;
                }
            }
        });
        rbmListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                boolean click = false;
                // Any exception from the group or child lookup, or from the callback, is caught
                // and the click returns false.
                try {
                    if (callback != null) {
                        click = callback.slidingMenuItemClick(menuItems.get(
                                groupPosition).mChilds.get(childPosition)
                                .id);
                    }
                } catch (Exception ex) {

                }
                return click;

            }
        });
    }

    public void setMenuClickCallback(SlidingExpandableMenuCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * rbmListView is expected to be set already by onViewCreated. First a menu resource stored
	 * while detached is applied, then an adapter is bound for items added through addMenuItem if
	 * none is set yet.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!menuSet && mMenu != -1) {
			setMenuItems(mMenu);
		}

		if (menuItems != null && rbmListView.getAdapter() == null) {
			setAdapter();
		}
	}

	/**
	 * Sets the menu for this list
	 * 
	 * @param menuId
	 *            the menu resource to be used as the content of the list.
	 */
	public void setMenuItems(int menuId) {
		// Parsing needs getResources from an attached activity; otherwise the id waits in mMenu
		// for onActivityCreated.
		if (getActivity() != null) {
			parseXml(menuId);
			// A non-empty result builds a new adapter. An empty result only notifies the existing
			// one, which already sees the new empty list that parseXml set.
			if (menuItems != null && menuItems.size() > 0) {
				setAdapter();
			} else if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			menuSet = true;
		} else {
			mMenu = menuId;
		}
	}

	/**
	 * Sets the menu for this list and sets whether or not the menu items should
	 * be expanded by default
	 * 
	 * @param menuId
	 *            the menu resource to be used as the content of the list.
	 * @param expand
	 *            whether the groups should be expanded.
	 */
	public void setMenuItems(int menuId, boolean expand) {
		setMenuItems(menuId);
		// Expanding happens at once only when the call above produced an adapter and a list.
		// Passing false here does not collapse groups that are already expanded.
		if (mAdapter != null && rbmListView != null) {
			if (expand) {
				expandGroups();
			}
		} else {
			// No adapter or list yet: the flag is kept and applied when setAdapter runs.
			mExpanditems = expand;
		}
	}

	private void expandGroups() {
		// The group count is read from the adapter, which reads menuItems, so it matches the
		// current item list.
		for (int position = 0; position < mAdapter.getGroupCount(); position++) {
			rbmListView.expandGroup(position);

		}
	}

	/**
	 * Set to true to show expand/collapse arrows on groups that have children.
	 * 
	 * @param displayArrow
	 */
	public void setDisplayArrows(boolean displayArrow) {
		mDisplayArrows = displayArrow;
	}

	/**
	 * The adapter is not notified; call notifyDataSetChanged afterwards to refresh the list.
	 */
	public void clearMenuItems() {
		if (menuItems != null) {
			menuItems.clear();
		}
	}

	/**
	 * Unlike the positional overload, this appends without notifying the adapter.
	 */
	public void addMenuItem(SlidingMenuListParentItem slidingMenuListParentItem) {
		if (menuItems != null) {
			menuItems.add(slidingMenuListParentItem);
		} else {
			menuItems = new ArrayList<SlidingMenuListParentItem>();
			menuItems.add(slidingMenuListParentItem);
		}
	}

	public void addMenuItem(int position,
			SlidingMenuListParentItem slidingMenuListParentItem) {
		if (menuItems == null) {
			menuItems = new ArrayList<SlidingMenuListParentItem>();
		}
		// The position is clamped into [0, size]. With 3 items, position 7 becomes 3 (append) and
		// -2 becomes 0.
		if (position < 0) {
			position = 0;
		}
		if (position > menuItems.size()) {
			position = menuItems.size();
		}
		menuItems.add(position, slidingMenuListParentItem);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions and a null list are ignored without error.
	 */
	public void removeMenuItem(int position) {
		if (menuItems == null)
			return;
		if (position < 0) {
			return;
		}
		if (position >= menuItems.size()) {
			return;
		}
		menuItems.remove(position);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Display the chosen menu.
	 */
	public void setAdapter() {

		// A new adapter is created on each call, and its inflater comes from the activity attached
		// at that moment.
		mAdapter = new ExpandableAdapter();
		if (rbmListView != null) {
			rbmListView.setAdapter(mAdapter);
		}
		if (mExpanditems && rbmListView != null) {
			expandGroups();
		}
		if (mScrollToItem && rbmListView != null) {
			if (menuItems != null && menuItems.size() != 0) {
                // This updates the selected positions from currentItemId. If no item matches, they
                // keep their earlier values, which start at -1.
                setSelectedGroupOrChild();
                if(mSelectedGroupPosition != -1)
                {
                    if(mSelectedChildPosition != -1)
                    {
                        // Posted so the visible-position queries run after the list has been laid
                        // out with the new adapter.
                        rbmListView.post(new Runnable() {

                            @Override
                            public void run() {
                                int topPos = rbmListView.getFirstVisiblePosition();
                                int bottomPos = rbmListView.getLastVisiblePosition();
                                // A last visible position of -1 means no rows are laid out yet, so
                                // there is nothing to measure.
                                if(bottomPos == -1) {
                                    return;
                                }
                                // The flat row index counts headers, then one row per earlier
                                // group plus its children when expanded. Example: 1 header, group
                                // 0 expanded with 3 children, group 1 collapsed; for group 2 child
                                // 1, additional = 1+4+1 = 6 and position = 6+2 = 8.
                                int additional = rbmListView.getHeaderViewsCount();

                                if(mSelectedGroupPosition != 0)
                                {
                                    for(int i = 0; i < mSelectedGroupPosition; i++){
                                        if(rbmListView.isGroupExpanded(i))
                                        {
                                            additional += mAdapter.getChildrenCount(i) + 1;
                                        }
                                        else
                                            additional++;
                                    }
                                }

                                int position = additional + (mSelectedChildPosition + 1);
                                // The position is computed before the group is expanded. When it
                                // is already visible the group is only expanded; otherwise
                                // setSelectedChild with true expands and scrolls to the child.
                                if(position >= topPos && position < bottomPos)
                                {
                                    rbmListView.expandGroup(mSelectedGroupPosition);
                                }
                                else
                                {
                                    rbmListView.expandGroup(mSelectedGroupPosition);
                                    rbmListView.setSelectedChild(mSelectedGroupPosition, mSelectedChildPosition, true);
                                }
                            }

                        });
                    }
                    else{

                        rbmListView.post(new Runnable() {
                            @Override
                            public void run() {
                                int topPos = rbmListView.getFirstVisiblePosition();
                                int bottomPos = rbmListView.getLastVisiblePosition();
                                // Here additional is the group's own flat row index, built the
                                // same way as in the child case, and the list scrolls only when
                                // that row lies outside [topPos, bottomPos).
                                int additional = rbmListView.getHeaderViewsCount();
                                if(mSelectedGroupPosition != 0)
                                {
                                    for(int i = 0; i < mSelectedGroupPosition; i++)
                                    {
                                        if(rbmListView.isGroupExpanded(i))
                                        {
                                            additional += mAdapter.getChildrenCount(i) + 1;
                                        }
                                        else
                                            additional++;

                                    }
                                }
                                if(additional < topPos || additional >= bottomPos)
                                {
                                    rbmListView.setSelectedGroup(mSelectedGroupPosition);
                                }
                            }
                        });
                    }
                }
			}
		}
	}

    public void setBackgroundResource(int resId)
    {
        // Works only after onViewCreated has set rbmListView.
        rbmListView.setBackgroundResource(resId);
    }

	public void setCollaspseOtherGroups(boolean collap) {
		mCollaspseOtherGroups = collap;
	}

    /**
     * Redraws the rows so the checked state follows the new id. Scrolling to the item happens only
     * inside setAdapter.
     */
    public void setCurrentItem(long itemId) {

        currentItemId = itemId;

        if (mAdapter != null) {

            mAdapter.notifyDataSetChanged();
        }
    }

    public void setScrollToItem(boolean scrollToItem) {
		mScrollToItem = scrollToItem;
	}

    /**
     * Parcelable state holding one flag. The constructor reads the flag as an int (1 for true)
     * after the superclass state, in the same order writeToParcel writes it.
     */
    static class SavedState extends View.BaseSavedState {
        boolean bShowMenu;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            bShowMenu = (in.readInt() == 1);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(bShowMenu ? 1 : 0);
        }

        /**
         * Parcelable requires this creator to rebuild the state from a parcel.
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

    /**
     * Every query reads menuItems at call time. An out-of-range group position yields a null group
     * and zero children.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;

        public ExpandableAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SlidingMenuListParentItem parent = (SlidingMenuListParentItem) getGroup(groupPosition);
            if (parent != null && parent.mChilds != null
                    && childPosition < parent.mChilds.size()) {
                return parent.mChilds.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled view is reused, with its holder taken from the tag, unless it is a plain
            // TextView; in that case a new row is inflated and its holder stored as the tag.
            if (convertView == null || convertView instanceof TextView) {
                convertView = inflater.inflate(R.layout.sliding_child_item, parent,
                        false);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView
                        .findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) convertView
                        .findViewById(R.id.rbm_item_text);
                if (mCustomTypeFace != null) {
                    holder.text.setTypeface(mCustomTypeFace);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SlidingMenuChildItem item = (SlidingMenuChildItem) getChild(
                    groupPosition, childPosition);
            // The row root is cast to SlidingMenuItemView, so the child layout's root must be that
            // class.
            holder.image.setImageResource(item.icon);
            holder.text.setText(item.text);
            SlidingMenuItemView itemView = (SlidingMenuItemView) convertView;
            // Even striping uses the child index, so it restarts within each group.
            itemView.setChecked(item.id == currentItemId);
            itemView.setEven(childPosition % 2 == 0);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            SlidingMenuListParentItem parent = (SlidingMenuListParentItem) getGroup(groupPosition);
            if (parent != null && parent.mChilds != null) {
                return parent.mChilds.size();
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Same reuse rule as the child rows, using the group layout.
            if (convertView == null || convertView instanceof TextView) {
                convertView = inflater.inflate(R.layout.sliding_list_item, parent, false);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView
                        .findViewById(R.id.rbm_item_icon);
                holder.text = (TextView) convertView
                        .findViewById(R.id.rbm_item_text);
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

            // Arrows go in the text's right-hand drawable slot. Leaf groups have their drawables
            // cleared so a recycled row does not keep an arrow.
            if (mDisplayArrows) {
                if (getChildrenCount(groupPosition) > 0) {
                    if (isExpanded) {
                        holder.text
                                .setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.ic_arrow_opened, 0);
                    } else {
                        holder.text
                                .setCompoundDrawablesWithIntrinsicBounds(0,
                                        0, R.drawable.ic_arrow_closed, 0);
                    }
                } else {
                    holder.text
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                                    0);
                }
            }

            // Group rows carry the expanded state as well, so a background selector can style open
            // groups.
            SlidingMenuItemView itemView = (SlidingMenuItemView) convertView;
            itemView.setExpanded(isExpanded);
            itemView.setEven(groupPosition % 2 == 0);
            itemView.setChecked(item.id == currentItemId);
            return convertView;
        }

        /**
         * Every child in the list is selectable.
         */
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * Consistent with getGroupId and getChildId, which return 0 for every position.
         */
        public boolean hasStableIds() {

            return false;
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

    /**
     * Each group is checked before its own children. Example: group 0 has id 5 with children 7 and
     * 8; a current id of 8 gives group 0, child 1, and a current id of 5 gives group 0, child -1.
     */
    private void setSelectedGroupOrChild()
    {
        int groupIndex = 0;
        for(SlidingMenuListParentItem item : menuItems)
        {
            if(item.id == currentItemId)
            {
                mSelectedGroupPosition = groupIndex;
                mSelectedChildPosition = -1;
                break;
            }

            // A group without children still advances groupIndex, so later groups keep their
            // correct positions.
            if(item.mChilds == null) { groupIndex++; continue; }

            int childIndex = 0;
            for(SlidingMenuChildItem child : item.mChilds)
            {
                if(child.id == currentItemId)
                {
                    mSelectedGroupPosition = groupIndex;
                    mSelectedChildPosition = childIndex;
                    return;
                }

                childIndex++;
            }

            groupIndex++;
        }
    }

	/**
	 * Each item tag that opens while no group is open starts a group; nested item tags become its
	 * children. An end tag adds the open group only when no child tag has just closed, so the
	 * group is stored when its own tag closes. Example: A containing B yields start A, start B
	 * (child = true), end B (reset), end A (add A).
	 */
	private void parseXml(int slidingList) {
		menuItems = new ArrayList<SlidingMenuListParentItem>();
		XmlResourceParser res = null;
		try {
			res = getResources().getXml(slidingList);
			// Moves past the document start so the loop begins at the first real event.
			res.next();

			SlidingMenuListParentItem parentItem = null;
			int eventType = res.getEventType();
			boolean child = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (res.getName().equals("item")) {
						// In compiled resource XML a reference attribute reads as "@" followed by
						// a decimal resource id, so stripping "@" and parsing gives the id. An
						// item without an id keeps the default of 0.
						String text = res.getAttributeValue(
								"http://schemas.android.com/apk/res/android",
								"title");
						String icon = res.getAttributeValue(
								"http://schemas.android.com/apk/res/android",
								"icon");
						String id = res.getAttributeValue(
								"http://schemas.android.com/apk/res/android",
								"id");
						if (parentItem != null) {
							SlidingMenuChildItem childItem = new SlidingMenuChildItem();
							if (!TextUtils.isEmpty(id)) {
								childItem.id = Integer
										.valueOf(id.replace("@", ""));
							}
							childItem.text = resourceIdToString(text);
							childItem.icon = Integer.valueOf(icon.replace("@",
									""));

							parentItem.addItem(childItem);
							child = true;
						} else {
							parentItem = new SlidingMenuListParentItem();
							if (!TextUtils.isEmpty(id)) {
								parentItem.id = Integer.valueOf(id.replace(
										"@", ""));
							}
							parentItem.text = resourceIdToString(text);
							parentItem.icon = Integer
									.valueOf(icon.replace("@", ""));
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (child == false && parentItem != null) {
						menuItems.add(parentItem);
						parentItem = null;
					}
					child = false;
				}
				eventType = res.next();
			}
		} catch (Exception ex) {
			// On a parse error the exception is printed and menuItems keeps the items added before
			// it. The finally block closes the parser in both cases.
			ex.printStackTrace();
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	/**
	 * Literal titles are returned unchanged, while "@" plus a decimal id is looked up with
	 * getResources().getString.
	 */
	private String resourceIdToString(String id) {
		// Check to see if it even is an id.
		if (!id.contains("@")) {
			// Return the string as it isn't another id.
			return id;
		}

		// Clean the id
		id = id.replace("@", "");

		return getResources().getString(Integer.valueOf(id));
	}
}
