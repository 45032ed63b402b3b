/*
 * Lists pages in a RecyclerView and opens the one the user taps. newInstance stores only the page
 * ids (dropping null pages), the PageType ordinal and a partners flag. onViewCreated resolves
 * those ids against the pages response cached by PrefsHelper, silently dropping any id that is not
 * found. When the flag is set, it appends a null entry that stands for the partners row.
 * PagesAdapter picks an image or text layout, and the click listener routes the null entry to
 * partners, rich pages to a rich page screen and other pages to a nested section list.
 */
package com.galvimex.andwec.fragments.insidewec;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.BaseRecyclerAdapter;
import com.galvimex.andwec.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.bo.insidewec.PageType;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SectionsListFragment extends MelsazaDataFragment {

    private static final String PAGE_TYPE_ARG = "page_type";
    private static final String PAGES_ARG = "pages";
    private static final String SHOW_PARTNERS_ARG = "show_partners";

    public static SectionsListFragment newInstance(List<Page> pages, PageType pageType) {
        // Without the flag, no partners row is appended.
        return newInstance(pages, pageType, false);
    }

    public static SectionsListFragment newInstance(List<Page> pages, PageType pageType, Boolean showPartners) {
        Bundle args = new Bundle();
        ArrayList<Integer> pagesIds = new ArrayList<>();
        // The pages list itself must be non-null; only its null elements are skipped, so the
        // stored ids always name real pages.
        for (Page page : pages) {
            if (page != null) {
                pagesIds.add(page.getId());
            }
        }
        args.putIntegerArrayList(PAGES_ARG, pagesIds);
        // Only the ordinal is stored and is decoded with PageType.values() in onViewCreated, so
        // reordering the enum constants changes which type saved arguments mean.
        args.putInt(PAGE_TYPE_ARG, pageType.ordinal());
        args.putBoolean(SHOW_PARTNERS_ARG, showPartners);

        SectionsListFragment fragment = new SectionsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inside_wec_sections_list, container, false);
    }

    /**
     * Tablets get a two-column grid, and every other device gets a single vertical list.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        if (ActivityHelper.isTablet(getContext())) {
            return new GridLayoutManager(getContext(), 2);
        }

        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public class PagesAdapter extends BaseRecyclerArrayAdapter<Page, PagesAdapter.PageViewHolder> {

        /**
         * View type codes returned by getItemViewType and used in onCreateViewHolder to choose the
         * item layout.
         */
        private final int TYPE_WITH_IMAGE = 0;
        private final int TYPE_TEXT = 1;

        private PageType pageType;

        public PagesAdapter(PageType pageType) {
            this.pageType = pageType;
        }

        @Override
        public int getItemViewType(int position) {
            // The result does not depend on position, so every row uses the same layout. The image
            // layout is used for LIST_WITH_IMAGES or whenever isPhone() is false; only phones with
            // another page type get the text layout.
            return pageType == PageType.LIST_WITH_IMAGES || !isPhone() ? TYPE_WITH_IMAGE : TYPE_TEXT;
        }

        @Override
        public PageViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

            int layoutId = viewType == TYPE_WITH_IMAGE ? R.layout.item_inside_wec_page_with_image : R.layout.item_inside_wec_page_text;
            return new PageViewHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // A null item is the partners entry appended in onViewCreated. It is tested first so
            // the two page binders never receive null.
            Page page = getItem(position);

            if (page == null) {
                bindPartners(holder);
            } else if (getItemViewType(position) == TYPE_WITH_IMAGE) {
                bindWithImage(holder, page);
            } else {
                bindWithoutImage(holder, page, position);
            }
        }

        private void bindPartners(PageViewHolder holder) {
            holder.titleView.setText(R.string.__inside_partners_text);
            // Clearing the intro matters because holders are recycled and may still show a
            // previous page's intro.
            holder.introView.setText((CharSequence) null);
            holder.imageView.setImageResource(R.drawable.placeholder_16_to_9);
        }

        private void bindWithImage(PageViewHolder holder, Page page) {
            boolean isFrench = LocaleHelper.isFrenchDefaultLanguage(SectionsListFragment.this.getContext());

            holder.titleView.setText(isFrench ? page.getTitleFr() : page.getTitleEn());
            holder.introView.setText(isFrench ? page.getIntroFr() : page.getIntroEn());

            // Prefers the thumbnail in the chosen language and falls back to the page picture. For
            // example, with thumbFr empty and picture "a.jpg", a French user gets the thumbnail
            // URL built from "a.jpg". If both are empty, the placeholder is shown.
            String url = isFrench ? page.getThumbFr() : page.getThumbEn();
            if (TextUtils.isEmpty(url)) {
                url = page.getPicture();
            }

            if (!TextUtils.isEmpty(url)) {
                AppHelper.loadImage(holder.imageView, AppHelper.getInsideWecThumnailUrl(url), R.drawable.placeholder_16_to_9, SectionsListFragment.this);
            } else {
                holder.imageView.setImageResource(R.drawable.placeholder_16_to_9);
            }
        }

        private void bindWithoutImage(PageViewHolder holder, Page page, int position) {
            boolean isFrench = LocaleHelper.isFrenchDefaultLanguage(SectionsListFragment.this.getContext());

            holder.titleView.setText(isFrench ? page.getTitleFr() : page.getTitleEn());

            // Striping by position: rows 0 and 2 are plain, and rows 1 and 3 are tinted. Both
            // branches set the background so a recycled holder never keeps a stripe from its
            // earlier position.
            if (position % 2 == 0) {
                holder.itemView.setBackground(null);
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(SectionsListFragment.this.getContext(), R.color.light_blue_grey_transparent));
            }
        }

        /**
         * Looks up the three subviews once per inflated item. Any id absent from the inflated
         * layout leaves its field null.
         */
        class PageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView titleView;
            TextView introView;

            public PageViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.image);
                titleView = itemView.findViewById(R.id.title);
                introView = itemView.findViewById(R.id.description);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing ids list is treated as empty rather than failing.
        List<Integer> pageIds = getArguments().getIntegerArrayList(PAGES_ARG);
        if (pageIds == null) {
            pageIds = new ArrayList<>();
        }

        // Pages come from the cached response, not from the arguments, and keep the order of the
        // stored ids. With no cached response the list stays empty, apart from a possible partners
        // row.
        PagesResponse pagesResponse = PrefsHelper.getInsideWecPages(getContext());
        List<Page> pages = new ArrayList<>();
        if (pagesResponse != null) {
            for (Integer pageId : pageIds) {
                Page page = pagesResponse.findPageById(pageId);
                if (page != null) {
                    pages.add(page);
                }
            }
        }

        PageType pageType = PageType.values()[getArguments().getInt(PAGE_TYPE_ARG)];
        Boolean isShowPartners = getArguments().getBoolean(SHOW_PARTNERS_ARG);
        if (isShowPartners) {
            // Appended last, so the partners row is always the final item, and it counts in the
            // stripe positions.
            pages.add(null);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(getLayoutManager());

        PagesAdapter pagesAdapter = new PagesAdapter(pageType);
        pagesAdapter.setData(pages);
        pagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PagesAdapter.PageViewHolder>() {
            @Override
            public void onClick(Context context, PagesAdapter.PageViewHolder holder, int position) {
                // The item is read from the adapter at the clicked position, so the routing
                // matches the same list that was bound, including the null partners entry.
                Page page = pagesAdapter.getItem(position);

                if (page == null) {
                    startActivity(IntentActionHelper.getInsidePartnersIntent(context));
                } else if (page.isRichPage()) {
                    startActivity(IntentActionHelper.getInsideRichPageIntent(context, page.getId()));
                } else {
                    startActivity(IntentActionHelper.getInsideSectionListIntent(context, page.getId()));
                }
            }
        });
        recyclerView.setAdapter(pagesAdapter);
    }
}
