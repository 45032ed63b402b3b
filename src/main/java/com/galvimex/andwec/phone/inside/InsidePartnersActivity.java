/*
 * Shows partners fetched through a GET_PARTNERS data request as a list grouped by category, and
 * opens a partner's website when it is tapped. onCreate installs an empty adapter and starts the
 * request. The success callback turns the returned partner list into a flat item list of category
 * header Strings, each followed by row objects. A ViewFlipper switches between the loader, content
 * and no-content pages. Rows hold one, two or three partners depending on the inherited mIsTablet
 * flag and the category size, the adapter picks a layout and binder from each row's class, and
 * taps come back to the activity through a listener field.
 */
package com.galvimex.andwec.phone.inside;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarUpActivity;
import com.galvimex.andwec.bo.insidewec.Partner;
import com.galvimex.andwec.data.DataService;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InsidePartnersActivity extends AbsSponsoringActionBarUpActivity {
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__inside_partners);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_inside_partners);
    }

    /**
     * Child indices passed to viewFlipper.setDisplayedChild; each show method below uses exactly
     * one of them.
     */
    private static final int PAGE_CONTENT = 0;
    private static final int PAGE_NO_CONTENT = 1;
    private static final int PAGE_LOADER = 2;

    private PartnersAdapter adapter;
    private ViewFlipper viewFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // The adapter starts with an empty list and gets data only from addPartners once the
        // request succeeds; onPartnerClickListener is already set here because field initializers
        // run when the activity is constructed, before onCreate.
        recycler.setAdapter(adapter = new PartnersAdapter(this, Collections.emptyList(), onPartnerClickListener));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        // Called after viewFlipper is found, because loadPartners first switches the flipper to
        // the loader page.
        loadPartners();
    }

    private void loadPartners() {
        showLoader();
        invalidateRequest(DataService.WORKER_TYPE.GET_PARTNERS);
        // Passes no arguments; the two result handlers below react only to GET_PARTNERS results.
        loadRequest(DataService.WORKER_TYPE.GET_PARTNERS, null);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        if (workerType == DataService.WORKER_TYPE.GET_PARTNERS) {
            // A missing bundle, a missing "result" list and an empty list all end on the
            // no-content page.
            if (resultData == null) {
                showNoContent();
                return;
            }
            final ArrayList<Partner> partners = resultData.getParcelableArrayList("result");
            if (partners == null || partners.isEmpty()) {
                showNoContent();
            } else {
                // addPartners consumes this list, because grouping removes its entries as it goes.
                addPartners(partners);
                showContent();
            }
        }
        // Called for every worker type after this class's own handling, so the base class still
        // sees GET_PARTNERS results too.
        super.onRequestFinishedSuccess(workerType, resultData);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        if (workerType == DataService.WORKER_TYPE.GET_PARTNERS) {
            // An error moves the flipper off the loader page to the no-content page.
            showNoContent();
        }
        super.onRequestFinishedError(workerType, resultData);
    }

    private void showContent() {
        viewFlipper.setDisplayedChild(PAGE_CONTENT);
    }

    private void showNoContent() {
        viewFlipper.setDisplayedChild(PAGE_NO_CONTENT);
    }

    private void showLoader() {
        viewFlipper.setDisplayedChild(PAGE_LOADER);
    }

    /**
     * Each category contributes the category String, which the adapter renders as a header row,
     * followed by its partner rows. Categories keep the order of their first appearance.
     */
    private void addPartners(List<Partner> partners) {
        final List<Object> items = new ArrayList<>();
        final List<Pair<String, List<Partner>>> partnersByCategoryList = getPartnersByCategoryList(partners);
        for (Pair<String, List<Partner>> pair : partnersByCategoryList) {
            // The category String becomes a header item; getItemViewType recognizes headers by the
            // String class.
            items.add(pair.first);
            items.addAll(convertToAdapterObjects(pair.second));
        }
        adapter.setData(items);
    }

    private List<Pair<String, List<Partner>>> getPartnersByCategoryList(List<Partner> partners) {
        final List<Pair<String, List<Partner>>> result = new ArrayList<>();
        // Each pass takes the first remaining partner's category, collects every partner with that
        // category and removes them, so the loop ends once all are grouped. For example,
        // categories A, B, A, C give groups A(2), B(1), C(1) in that order. The passed list ends
        // up empty.
        while (!partners.isEmpty()) {
            final String category = partners.get(0).getCategory();
            final List<Partner> partnersWithCategory = getPartnersWithCategory(partners, category);
            partners.removeAll(partnersWithCategory);
            result.add(new Pair<>(category, partnersWithCategory));
        }
        return result;
    }

    private List<Partner> getPartnersWithCategory(List<Partner> partners, String category) {
        final List<Partner> result = new ArrayList<>();
        for (Partner partner : partners) {
            // TextUtils.equals treats two null categories as equal, so the first partner always
            // matches its own category and every group is non-empty.
            if (TextUtils.equals(partner.getCategory(), category)) {
                result.add(partner);
            }
        }
        return result;
    }

    private List<Object> convertToAdapterObjects(List<Partner> partners) {
        final List<Object> result = new ArrayList<>();
        // Tablets always get rows of up to three partners; phones get one big row when a category
        // has a single partner, otherwise rows of up to two.
        if (mIsTablet) {
            final List<List<Partner>> threePartnersGroups = groupListByNumber(partners, 3);
            for (List<Partner> partnersGroup : threePartnersGroups) {
                result.add(new ThreePartnersRow(partnersGroup));
            }
        } else {
            if (partners.size() <= 1) {
                // Reached only with exactly one partner, since every category group holds at least
                // one.
                result.add(new BigPartnerRow(partners.get(0)));
            } else {
                final List<List<Partner>> twoPartnersGroups = groupListByNumber(partners, 2);
                for (List<Partner> partnersGroup : twoPartnersGroups) {
                    result.add(new TwoPartnersRow(partnersGroup));
                }
            }
        }
        return result;
    }

    /**
     * Splits the list in order into chunks of number items, with a shorter last chunk. For
     * example, 5 partners with number 2 give sizes 2, 2, 1, and 7 with number 3 give 3, 3, 1.
     * Empty input gives an empty list.
     */
    private List<List<Partner>> groupListByNumber(List<Partner> partners, int number) {
        final List<List<Partner>> result = new ArrayList<>();
        List<Partner> current = new ArrayList<>();
        for (Partner partner : partners) {
            current.add(partner);
            if (current.size() >= number) {
                result.add(current);
                current = new ArrayList<>();
            }
        }
        // Keeps the remainder chunk; without it, the last partners of a category would be dropped
        // when the count is not a multiple of number.
        if (!current.isEmpty()) {
            result.add(current);
        }
        return result;
    }

    /**
     * Renders the mixed item list: Strings become header rows, and the three row classes become
     * one-, two- or three-partner rows, each with its own layout.
     */
    static class PartnersAdapter extends BaseRecyclerAdapter<Object, BaseViewHolder> {
        private static final int HEADER_TYPE = 0;
        private static final int BIG_ITEM_TYPE = 1;
        private static final int TWO_ITEMS_TYPE = 2;
        private static final int THREE_ITEMS_TYPE = 3;

        private OnPartnerClickedListener listener;

        PartnersAdapter(final Context context, final List<Object> items,
                        OnPartnerClickedListener listener) {
            super(context, items);
            this.listener = listener;
        }

        /**
         * The view type follows the item's class; the same constants select the layout in
         * getLayoutId and the binder in onBindViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            final Object item = getItemAt(position);
            if (item instanceof String) {
                return HEADER_TYPE;
            }
            if (item instanceof BigPartnerRow) {
                return BIG_ITEM_TYPE;
            }
            if (item instanceof TwoPartnersRow) {
                return TWO_ITEMS_TYPE;
            }
            if (item instanceof ThreePartnersRow) {
                return THREE_ITEMS_TYPE;
            }
            return super.getItemViewType(position);
        }

        @Override
        protected BaseViewHolder getViewHolderInstance(View view, int viewType) {
            if (viewType == HEADER_TYPE) {
                return new TextViewHolder(view);
            }
            // Every non-header type shares PartnersViewHolder, whose second and third slots are
            // null when the inflated layout lacks them.
            return new PartnersViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(BaseViewHolder holder, Object item, int position, int viewType) {
            if (viewType == HEADER_TYPE) {
                bindText((TextViewHolder) holder, (String) item);
                return;
            }
            if (viewType == BIG_ITEM_TYPE) {
                bindBigPartner((PartnersViewHolder) holder, (BigPartnerRow) item);
                return;
            }
            if (viewType == TWO_ITEMS_TYPE) {
                bindTwoPartners((PartnersViewHolder) holder, (TwoPartnersRow) item);
                return;
            }
            if (viewType == THREE_ITEMS_TYPE) {
                bindThreePartners((PartnersViewHolder) holder, (ThreePartnersRow) item);
            }
        }

        private void bindText(TextViewHolder holder, String string) {
            holder.textView.setText(string);
        }

        private void bindBigPartner(PartnersViewHolder holder, BigPartnerRow item) {
            fillPartnerView(holder.partner1, holder.image1, item.partner);
        }

        private void bindTwoPartners(PartnersViewHolder holder, TwoPartnersRow item) {
            fillPartnerView(holder.partner1, holder.image1, item.getFirst());
            fillPartnerView(holder.partner2, holder.image2, item.getSecond());
        }

        private void bindThreePartners(final PartnersViewHolder holder, ThreePartnersRow item) {
            fillPartnerView(holder.partner1, holder.image1, item.getFirst());
            fillPartnerView(holder.partner2, holder.image2, item.getSecond());
            fillPartnerView(holder.partner3, holder.image3, item.getThird());

            // Slot widths depend on the row's measured width, which is known only after layout, so
            // they are set from a global-layout callback.
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int width = holder.itemView.getWidth();
                    if (width > 0) {
                        // Each slot gets the row width divided by 3.2; for example, 960 px gives
                        // 300 px per slot, so the three slots take 900 px and leave 60 px of the
                        // row unused.
                        final int partnerWidth = (int) (width / 3.2f);
                        holder.partner1.getLayoutParams().width = partnerWidth;
                        if (holder.partner2 != null) {
                            holder.partner2.getLayoutParams().width = partnerWidth;
                        }
                        if (holder.partner3 != null) {
                            holder.partner3.getLayoutParams().width = partnerWidth;
                        }
                        // The listener removes itself only after it sees a non-zero width; until
                        // then it keeps firing on later layout passes.
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Requests a new layout so the changed width values take effect.
                    holder.itemView.requestLayout();
                }
            });
        }

        private void fillPartnerView(ViewGroup view, ImageView imageView, Partner partner) {
            if (view == null || imageView == null) {
                return;
            }
            // A null partner, as in a short last row, hides its slot with GONE instead of leaving
            // an empty space.
            view.setVisibility(partner != null ? View.VISIBLE : View.GONE);
            // An absent partner still goes through Glide with a null source, so an image left from
            // a recycled row is not kept.
            Glide.with(view.getContext()).load(partner != null ? partner.getLogoUrl() : null).into(imageView);
            addOnPartnerClickListener(view, partner);
        }

        private void addOnPartnerClickListener(View view, final Partner partner) {
            if (view == null) {
                return;
            }
            // The listener is set even for a null partner; the activity's listener returns early
            // on null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPartnerClicked(partner);
                }
            });
        }

        @Override
        protected int getLayoutId(int viewType) {
            if (viewType == HEADER_TYPE) {
                return R.layout.item_partner_header;
            }
            if (viewType == BIG_ITEM_TYPE) {
                return R.layout.item_partners_one_big;
            }
            if (viewType == TWO_ITEMS_TYPE) {
                return R.layout.item_partners_two_small_per_row;
            }
            // THREE_ITEMS_TYPE and any type not listed above use the three-per-row layout.
            return R.layout.item_partners_three_max_per_row;
        }

        /**
         * Left empty because taps are handled by the per-slot listeners set in
         * addOnPartnerClickListener.
         */
        @Override
        public void onItemClick(View view, int position) {
        }

        class TextViewHolder extends BaseViewHolder {
            TextView textView;

            TextViewHolder(View itemView) {
                super(itemView);
                // The header layout's root view is cast straight to a TextView, so it must be one.
                textView = (TextView) itemView;
            }
        }

        class PartnersViewHolder extends BaseViewHolder {
            ViewGroup partner1;
            ViewGroup partner2;
            ViewGroup partner3;

            ImageView image1;
            ImageView image2;
            ImageView image3;

            PartnersViewHolder(View itemView) {
                super(itemView);
                partner1 = (ViewGroup) itemView.findViewById(R.id.partner1);
                partner2 = (ViewGroup) itemView.findViewById(R.id.partner2);
                partner3 = (ViewGroup) itemView.findViewById(R.id.partner3);

                // partner1 must exist in every partner layout, because its image is looked up
                // without a null check; partner2 and partner3 may be absent.
                image1 = (ImageView) partner1.findViewById(R.id.partner_image);
                image2 = partner2 != null ? (ImageView) partner2.findViewById(R.id.partner_image) : null;
                image3 = partner3 != null ? (ImageView) partner3.findViewById(R.id.partner_image) : null;
            }
        }

        interface OnPartnerClickedListener {
            void onPartnerClicked(Partner partner);
        }
    }

    /**
     * Row for a category that has a single partner on a phone.
     */
    class BigPartnerRow {
        public final Partner partner;

        BigPartnerRow(Partner partner) {
            this.partner = partner;
        }
    }

    /**
     * Row of up to two partners; the getters return null for missing positions, and
     * fillPartnerView hides those slots.
     */
    class TwoPartnersRow {
        private final List<Partner> partners;

        TwoPartnersRow(List<Partner> partners) {
            this.partners = partners;
        }

        Partner getFirst() {
            return partners.size() >= 1 ? partners.get(0) : null;
        }

        Partner getSecond() {
            return partners.size() >= 2 ? partners.get(1) : null;
        }
    }

    /**
     * Works like TwoPartnersRow with a third position; it is built only on tablets.
     */
    class ThreePartnersRow {
        private final List<Partner> partners;

        ThreePartnersRow(List<Partner> partners) {
            this.partners = partners;
        }

        Partner getFirst() {
            return partners.size() >= 1 ? partners.get(0) : null;
        }

        Partner getSecond() {
            return partners.size() >= 2 ? partners.get(1) : null;
        }

        Partner getThird() {
            return partners.size() >= 3 ? partners.get(2) : null;
        }
    }

    /**
     * Opens a partner's website in whichever app handles ACTION_VIEW for the URL; null slots and
     * partners without a website URL are ignored.
     */
    private PartnersAdapter.OnPartnerClickedListener onPartnerClickListener = new PartnersAdapter.OnPartnerClickedListener() {
        @Override
        public void onPartnerClicked(Partner partner) {
            if (partner == null || partner.getWebsiteUrl() == null) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(partner.getWebsiteUrl()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL.
            }
        }
    };
}
