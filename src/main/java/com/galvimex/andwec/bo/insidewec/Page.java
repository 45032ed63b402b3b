/*
 * Models a tree of bilingual content pages parsed from JSON, where each page may hold child pages
 * under the children key, and makes the whole tree Parcelable. The JSON constructor recurses into
 * the children. The Parcel constructor and writeToParcel rebuild and flatten the same tree through
 * CREATOR. getPageType chooses a display kind from the page's type string and a few fixed ids.
 * Each page is filled once at construction and exposes its fields only through getters.
 */
package com.galvimex.andwec.bo.insidewec;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page implements Parcelable {
    public static final String ID = "id";
    public static final String TYPE = "type";

    private static final String TITLE_FR = "title_fr";
    private static final String TITLE_EN = "title_en";
    private static final String INTRO_FR = "intro_fr";
    private static final String INTRO_EN = "intro_en";
    private static final String CONTENT_FR = "content_fr";
    private static final String CONTENT_EN = "content_en";
    private static final String PICTURE = "picture";
    private static final String CHILDREN = "children";
    private static final String THUMB_FR = "thumb_fr";
    private static final String THUMB_EN = "thumb_en";

    private static final String TYPE_SECTION = "Section";
    private static final String TYPE_RICH_PAGE = "RichPage";

    /**
     * Ids in these lists override the default list-with-images kind in getPageType; an id placed
     * in both lists would resolve to LIST, because that list is checked first.
     */
    private static final List<Integer> SECTIONS_IDS_TABS = Arrays.asList(66);
    private static final List<Integer> SECTIONS_IDS_LISTS = Arrays.asList(68, 74);

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
    private int id;
    private String type;

    private String titleFr;
    private String titleEn;
    private String introFr;
    private String introEn;
    private String thumbFr;
    private String thumbEn;
    private String picture;
    private String contentFr;
    private String contentEn;
    private List<Page> children;

    public Page(JSONObject jsonObj) {
        // A null object leaves every field at its default: id 0, strings null, and children null
        // rather than an empty list.
        if (jsonObj == null) {
            return;
        }
        this.id = jsonObj.optInt(ID);
        this.type = jsonObj.optString(TYPE);

        this.titleFr = jsonObj.optString(TITLE_FR);
        this.titleEn = jsonObj.optString(TITLE_EN);

        this.introFr = jsonObj.optString(INTRO_FR);
        this.introEn = jsonObj.optString(INTRO_EN);

        this.thumbFr = jsonObj.optString(THUMB_FR);
        this.thumbEn = jsonObj.optString(THUMB_EN);

        this.picture = jsonObj.optString(PICTURE);

        this.contentFr = jsonObj.optString(CONTENT_FR);
        this.contentEn = jsonObj.optString(CONTENT_EN);

        // children starts empty, so a page whose children key is missing or not an array still
        // returns a non-null list.
        this.children = new ArrayList<>();
        JSONArray childrenArray = jsonObj.optJSONArray(CHILDREN);

        if (childrenArray != null) {
            for (int i = 0; i < childrenArray.length(); ++i) {
                // An array element that is not a JSON object throws here; it is logged and skipped
                // so the remaining siblings still load, which means the list can be shorter than
                // the array.
                try {
                    Page page = new Page(childrenArray.getJSONObject(i));
                    this.children.add(page);
                } catch (JSONException e) {
                    Log.e("Inside Wec Page", "error parsing child", e);
                }
            }
        }
    }

    protected Page(Parcel in) {
        id = in.readInt();
        type = in.readString();
        titleFr = in.readString();
        titleEn = in.readString();
        introFr = in.readString();
        introEn = in.readString();
        thumbFr = in.readString();
        thumbEn = in.readString();
        picture = in.readString();
        contentFr = in.readString();
        contentEn = in.readString();
        // The child list is read last because writeToParcel writes it last, and each child is
        // rebuilt recursively through CREATOR.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(titleFr);
        dest.writeString(titleEn);
        dest.writeString(introFr);
        dest.writeString(introEn);
        dest.writeString(thumbFr);
        dest.writeString(thumbEn);
        dest.writeString(picture);
        dest.writeString(contentFr);
        dest.writeString(contentEn);
        dest.writeTypedList(children);
    }

    public int getId() {
        return id;
    }

    public boolean isSection() {
        return TYPE_SECTION.equals(type);
    }

    public boolean isRichPage() {
        return TYPE_RICH_PAGE.equals(type);
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleFr() {
        return titleFr;
    }

    public String getIntroEn() {
        return introEn;
    }

    public String getIntroFr() {
        return introFr;
    }

    public String getThumbEn() {
        return thumbEn;
    }

    public String getThumbFr() {
        return thumbFr;
    }

    public String getPicture() {
        return picture;
    }

    public String getContentEn() {
        return contentEn;
    }

    public String getContentFr() {
        return contentFr;
    }

    public List<Page> getChildren() {
        return children;
    }

    /**
     * The checks run in a fixed order, so the type string outranks the id lists. A RichPage with
     * id 68 is RICH_PAGE, a Section with id 68 is LIST, and one with id 66 is TABS. Any other page
     * that is not a rich page, whatever its type, is LIST_WITH_IMAGES.
     */
    public PageType getPageType() {
        if (isRichPage()) {
            return PageType.RICH_PAGE;
        }
        if (SECTIONS_IDS_LISTS.contains(id)) {
            return PageType.LIST;
        }
        if (SECTIONS_IDS_TABS.contains(id)) {
            return PageType.TABS;
        }

        return PageType.LIST_WITH_IMAGES;
    }
}
