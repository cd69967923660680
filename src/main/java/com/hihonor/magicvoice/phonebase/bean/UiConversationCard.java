/*
 * Models a conversation card that can travel through an Android Parcel: a top-level record with an
 * id, template name, enabled flag and report type, plus two nested Parcelable parts. TemplateAttrs
 * holds the title, image and click-value maps, paging, a DisplayCommand and free-form fields;
 * TemplateData holds text, pictures, a list of Bundles, a string map and a View kept only in
 * memory. Each class reads its fields back in exactly the order its writeToParcel writes them, so
 * the two methods must always change together.
 */
package com.hihonor.magicvoice.phonebase.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ui语义卡片数据类
 *
 */
public class UiConversationCard implements Parcelable {
    public static final String DIRECTIVE_HEADER_NAMESPACE = "UiOperator";

    public static final String PAYLOAD_CLICK_ENTRY = "clickEntry";

    public static final String PAYLOAD_CLICK_RESULT = "clickResult";

    public static final String PAYLOAD_LIST_ITEM_INDEX = "index";

    public static final String PAYLOAD_CARD_TITLE_ID = "titleId";

    public static final String PAYLOAD_ENTRY_CLICK_VALUE = "entryClickValue";

    /**
     * Parcel uses this creator to rebuild cards; it delegates to the protected Parcel constructor,
     * and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<UiConversationCard> CREATOR =
        new Parcelable.Creator<UiConversationCard>() {
            @Override
            public UiConversationCard createFromParcel(Parcel in) {
                return new UiConversationCard(in);
            }

            @Override
            public UiConversationCard[] newArray(int size) {
                return new UiConversationCard[size];
            }
        };
    private String id;

    // 卡片模板名称
    private String templateName;

    // 卡片是否可用
    private boolean isEnabled = true;

    // 卡片上报的卡片类型
    private String reportCardType = "";

    //卡片的属性，可以用作填充到卡片内容
    private TemplateAttrs templateAttrs;

    //卡片的数据，可以用作填充到卡片内容
    private TemplateData templateData;

    /**
     * Leaves isEnabled true and reportCardType empty, with every other field null until set.
     */
    public UiConversationCard() {
    }

    /**
     * Reads id, templateName, templateData, templateAttrs and reportCardType in the same order
     * writeToParcel writes them. isEnabled is not read, so a rebuilt card keeps its field
     * initializer value of true.
     */
    protected UiConversationCard(Parcel in) {
        id = in.readString();
        templateName = in.readString();
        // Each nested object is found through its own class loader; a null written by
        // writeParcelable comes back as null here.
        templateData = in.readParcelable(TemplateData.class.getClassLoader());
        templateAttrs = in.readParcelable(TemplateAttrs.class.getClassLoader());
        reportCardType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: a new field has to be added at the
        // same position in both methods, or every later read is shifted.
        dest.writeString(id);
        dest.writeString(templateName);
        dest.writeParcelable(templateData, flags);
        dest.writeParcelable(templateAttrs, flags);
        dest.writeString(reportCardType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    public void setTemplateAttrs(TemplateAttrs templateAttrs) {
        this.templateAttrs = templateAttrs;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    public String getReportCardType() {
        return reportCardType;
    }

    public void setReportCardType(String reportCardType) {
        this.reportCardType = reportCardType;
    }

    /**
     * Travels through a Parcel as its int value 1 to 3, not by name.
     */
    public enum DisplayCommand implements Parcelable {
        PAGE_UP(1), PAGE_DOWN(2), DISBALE(3);

        public static final Parcelable.Creator<DisplayCommand> CREATOR =
            new Parcelable.Creator<DisplayCommand>() {
                // Subtracts one to index values(): PAGE_DOWN writes 2, so values()[1] gives
                // PAGE_DOWN back. This works only while the values stay 1, 2, 3 in declaration
                // order; any other int throws ArrayIndexOutOfBoundsException.
                @Override
                public DisplayCommand createFromParcel(Parcel in) {
                    // value starts at 1, array index at 0
                    return DisplayCommand.values()[in.readInt() - 1];
                }

                @Override
                public DisplayCommand[] newArray(int size) {
                    return new DisplayCommand[size];
                }
            };
        private int value;

        DisplayCommand(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the explicit value rather than the ordinal, so adding or reordering constants
            // must keep value equal to ordinal plus one.
            dest.writeInt(value);
        }
    }

    /**
     * TemplateAttrs
     */
    public static class TemplateAttrs implements Parcelable {
        public static final Parcelable.Creator<TemplateAttrs> CREATOR =
            new Parcelable.Creator<TemplateAttrs>() {
                @Override
                public TemplateAttrs createFromParcel(Parcel in) {
                    return new TemplateAttrs(in);
                }

                @Override
                public TemplateAttrs[] newArray(int size) {
                    return new TemplateAttrs[size];
                }
            };
        /**
         * Both maps are final and never null; the Parcel constructor fills them in place, and the
         * setters add entries to them.
         */
        private final Map<String, String> images = new HashMap<>();
        private final Map<String, String> imageClickValues = new HashMap<>();
        private String cardTitle;
        private String cardTitleId;
        private String cardTitleImg;
        /**
         * Plain int page number with no bounds check; it starts at 0.
         */
        private int selectPage = 0;
        private boolean isNeedShowIndex;
        private DisplayCommand displayCommand;
        /**
         * Null on a default-built object until setFields runs, while the Parcel constructor always
         * creates a map for it.
         */
        private Map<String, String> fields;
        private String entryClickValue;

        public TemplateAttrs() {
        }

        /**
         * Reads the title strings, selectPage, the index flag, entryClickValue, displayCommand and
         * the three maps in the exact order writeToParcel writes them.
         */
        protected TemplateAttrs(Parcel in) {
            cardTitle = in.readString();
            cardTitleId = in.readString();
            cardTitleImg = in.readString();
            selectPage = in.readInt();
            // The boolean travels as a byte; any nonzero value reads back as true.
            isNeedShowIndex = in.readByte() != 0;
            entryClickValue = in.readString();
            // This class's loader is used both to find the DisplayCommand creator and to read the
            // map entries.
            ClassLoader classLoader = getClass().getClassLoader();
            displayCommand = in.readParcelable(classLoader);
            fields = new HashMap<>();
            // readMap adds the entries into the map passed in rather than returning a new one,
            // which is why fields gets a fresh HashMap first.
            in.readMap(fields, classLoader);
            in.readMap(images, classLoader);
            in.readMap(imageClickValues, classLoader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardTitle);
            dest.writeString(cardTitleId);
            dest.writeString(cardTitleImg);
            dest.writeInt(selectPage);
            // Encodes the flag as 1 or 0 to match the byte read in the constructor.
            dest.writeByte((byte) (isNeedShowIndex ? 1 : 0));
            dest.writeString(entryClickValue);
            // displayCommand may be null; writeParcelable then writes a null marker and the
            // constructor reads null back.
            dest.writeParcelable(displayCommand, flags);
            dest.writeMap(fields);
            dest.writeMap(images);
            dest.writeMap(imageClickValues);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getCardTitleImg() {
            return cardTitleImg;
        }

        public void setCardTitleImg(String cardTitleImg) {
            this.cardTitleImg = cardTitleImg;
        }

        /**
         * Returns the live map, so a caller's changes alter this object.
         */
        public Map<String, String> getFields() {
            return fields;
        }

        /**
         * Returns the same map reference as getFields.
         */
        public Map<String, String> getParamsFields() {
            return fields;
        }

        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        public String getCardTitleId() {
            return cardTitleId;
        }

        public void setCardTitleId(String cardTitleId) {
            this.cardTitleId = cardTitleId;
        }

        /**
         * A second put with the same key replaces the earlier image; getImage returns null for a
         * key that was never set.
         */
        public void setImage(String key, String value) {
            images.put(key, value);
        }

        public String getImage(String key) {
            return images.get(key);
        }

        /**
         * Same replacement rule as setImage, but kept in a separate map, so an image and its click
         * value may share a key.
         */
        public void setImageClickValue(String key, String value) {
            imageClickValues.put(key, value);
        }

        public void setEntryClickValue(String value) {
            this.entryClickValue = value;
        }

        public String getEntryClickValue() {
            return this.entryClickValue;
        }

        public String getImageClickValue(String key) {
            return imageClickValues.get(key);
        }

        public DisplayCommand getDisplayCommand() {
            return displayCommand;
        }

        public void setDisplayCommand(DisplayCommand displayCommand) {
            this.displayCommand = displayCommand;
        }

        public boolean getIsNeedShowIndex() {
            return isNeedShowIndex;
        }

        public void setIsNeedShowIndex(boolean isNeedShowIndex) {
            this.isNeedShowIndex = isNeedShowIndex;
        }

        public int getSelectPage() {
            return selectPage;
        }

        public void setSelectPage(int selectPage) {
            this.selectPage = selectPage;
        }
    }

    /**
     * TemplateData
     */
    public static class TemplateData implements Parcelable {
        /**
         * Rebuilds TemplateData through its protected Parcel constructor.
         */
        public static final Parcelable.Creator<TemplateData> CREATOR =
            new Parcelable.Creator<TemplateData>() {
                @Override
                public TemplateData createFromParcel(Parcel in) {
                    return new TemplateData(in);
                }

                @Override
                public TemplateData[] newArray(int size) {
                    return new TemplateData[size];
                }
            };
        /**
         * dataList and dataMap are final: the default constructor creates empty ones, and the
         * Parcel constructor takes the list from the parcel and fills a new map.
         */
        private final List<Bundle> dataList;
        private final Map<String, String> dataMap;
        private String text;
        private boolean correctable;
        /**
         * Never written to the parcel, so a TemplateData rebuilt from a parcel always has a null
         * cardView.
         */
        private transient View cardView;
        private List<String> picList = new ArrayList<>();

        public TemplateData() {
            dataList = new ArrayList<>();
            dataMap = new HashMap<>();
        }

        /**
         * Reads text, picList, correctable, dataList and dataMap in the order writeToParcel writes
         * them.
         */
        protected TemplateData(Parcel in) {
            text = in.readString();
            picList = in.createStringArrayList();
            correctable = in.readByte() != 0;
            // Each Bundle is rebuilt through Bundle.CREATOR, which matches the writeTypedList call
            // in writeToParcel.
            dataList = in.createTypedArrayList(Bundle.CREATOR);
            dataMap = new HashMap<>();
            in.readMap(dataMap, getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeStringList(picList);
            dest.writeByte((byte) (correctable ? 1 : 0));
            dest.writeTypedList(dataList);
            dest.writeMap(dataMap);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isCorrectable() {
            return correctable;
        }

        public void setCorrectable(boolean correctable) {
            this.correctable = correctable;
        }

        /**
         * Overwrites any earlier value for the same name; getValue returns null for a name that
         * was never set.
         */
        public void setKeyValue(String name, String value) {
            dataMap.put(name, value);
        }

        public String getValue(String name) {
            return dataMap.get(name);
        }

        /**
         * Returns the live list, so callers can read or change the stored Bundles directly.
         */
        public List<Bundle> getDataList() {
            return dataList;
        }

        /**
         * Despite its name, this appends rather than replaces: each call copies the map's entries
         * into one new Bundle and adds it to dataList. For example, {"a":"1","b":"2"} adds one
         * Bundle holding both strings, and a second call adds another. A null map is ignored,
         * while an empty map still adds an empty Bundle.
         */
        public void setDataList(Map<String, String> mapData) {
            if (mapData == null) {
                return;
            }
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> stringStringEntry : mapData.entrySet()) {
                bundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
            dataList.add(bundle);
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public View getCardView() {
            return cardView;
        }

        public void setCardView(View cardView) {
            this.cardView = cardView;
        }

        public List<String> getPicList() {
            return picList;
        }

        /**
         * Appends to the end of the list; duplicates are kept and stay in insertion order.
         */
        public void addPicList(String item) {
            picList.add(item);
        }
    }
}
