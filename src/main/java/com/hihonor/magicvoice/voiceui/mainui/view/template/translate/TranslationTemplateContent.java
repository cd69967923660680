/*
 * Holds the data of a translation card in plain mutable fields and lets the whole tree be passed
 * as an Android Parcelable. The outer object carries six strings and an optional Dict, and Dict
 * carries two typed lists, one of ExampleSentences and one of Synonyms, each holding two strings.
 * Every class writes its fields in writeToParcel and reads them back in its Parcel constructor in
 * the same order, and its CREATOR is what Parcel calls to rebuild it. Adding, removing or
 * reordering a field therefore means changing both methods together. No field is checked, and any
 * of them may be null.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.translate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level content of a translation card, built empty and filled through the setters or rebuilt
 * from a parcel through CREATOR.
 */
public class TranslationTemplateContent implements Parcelable {
    /**
     * Every string field goes through readString and writeString, which carry null through the
     * parcel unchanged.
     */
    private String dst;

    private String dstLanguage;

    private String src;

    private String srcLanguage;

    private String srcWord;

    private String desWord;

    /**
     * Optional nested block; writeParcelable stores a null marker when it is unset, so the rebuilt
     * object also has null here.
     */
    private Dict dict;

    /**
     * Parcel.readParcelable uses this to rebuild an instance, as TranslationViewEntry does;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<TranslationTemplateContent> CREATOR =
            new Creator<TranslationTemplateContent>() {
                @Override
                public TranslationTemplateContent createFromParcel(Parcel in) {
                    return new TranslationTemplateContent(in);
                }

                @Override
                public TranslationTemplateContent[] newArray(int size) {
                    return new TranslationTemplateContent[size];
                }
            };

    /**
     * Leaves every field null until the setters are called.
     */
    public TranslationTemplateContent() {}

    /**
     * Reads in the exact order writeToParcel wrote: dst, dstLanguage, src, srcLanguage, srcWord,
     * desWord, then dict. A mismatch does not fail here; it shifts each later value into the wrong
     * field.
     */
    protected TranslationTemplateContent(Parcel in) {
        dst = in.readString();
        dstLanguage = in.readString();
        src = in.readString();
        srcLanguage = in.readString();
        srcWord = in.readString();
        desWord = in.readString();
        // The Dict class loader is passed so the nested Parcelable class can be resolved when the
        // parcel is read.
        dict = in.readParcelable(Dict.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dst);
        dest.writeString(dstLanguage);
        dest.writeString(src);
        dest.writeString(srcLanguage);
        dest.writeString(srcWord);
        dest.writeString(desWord);
        // The flags are passed on unchanged, so the nested Dict is written in the same context as
        // its parent.
        dest.writeParcelable(dict, flags);
    }

    /**
     * 获取字段
     *
     * @return srcWord 字段
     */
    public String getSrcWord() {
        return srcWord;
    }

    /**
     * 设置字段
     *
     * @param srcWord value to set
     */
    public void setSrcWord(String srcWord) {
        this.srcWord = srcWord;
    }

    /**
     * 获取字段
     *
     * @return desWord 字段
     */
    public String getDesWord() {
        return desWord;
    }

    /**
     * 设置字段
     *
     * @param desWord value to set
     */
    public void setDesWord(String desWord) {
        this.desWord = desWord;
    }

    /**
     * 获取字段
     *
     * @return dst 字段
     */
    public String getDst() {
        return dst;
    }

    /**
     * 设置字段
     *
     * @param dst value to set
     */
    public void setDst(String dst) {
        this.dst = dst;
    }

    /**
     * 获取字段
     *
     * @return dstLanguage 字段
     */
    public String getDstLanguage() {
        return dstLanguage;
    }

    /**
     * 设置字段
     *
     * @param dstLanguage value to set
     */
    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    /**
     * 获取字段
     *
     * @return src 字段
     */
    public String getSrc() {
        return src;
    }

    /**
     * 设置字段
     *
     * @param src value to set
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * 获取字段
     *
     * @return srcLanguage 字段
     */
    public String getSrcLanguage() {
        return srcLanguage;
    }

    /**
     * 设置字段
     *
     * @param srcLanguage value to set
     */
    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    /**
     * 获取字段
     *
     * @return dict 字段
     */
    public Dict getDict() {
        // May return null, both on a fresh instance and after a round trip of an object whose dict
        // was never set.
        return dict;
    }

    /**
     * 设置字段
     *
     * @param dict value to set
     */
    public void setDict(Dict dict) {
        this.dict = dict;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; the nested classes do the same.
        return 0;
    }

    /**
     * Dictionary extras of a translation: two lists written one after the other, which must be
     * read back in the same order.
     */
    public static class Dict implements Parcelable {
        private List<ExampleSentences> exampleSentences;

        private List<Synonyms> synonyms;

        public static final Creator<Dict> CREATOR =
                new Creator<Dict>() {
                    @Override
                    public Dict createFromParcel(Parcel in) {
                        return new Dict(in);
                    }

                    @Override
                    public Dict[] newArray(int size) {
                        return new Dict[size];
                    }
                };

        public Dict() {}

        protected Dict(Parcel in) {
            // createTypedArrayList rebuilds each element through that element's CREATOR and gives
            // null for a list written as null, so an absent list stays absent.
            exampleSentences = in.createTypedArrayList(ExampleSentences.CREATOR);
            synonyms = in.createTypedArrayList(Synonyms.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the element count and then each element in list order.
            dest.writeTypedList(exampleSentences);
            dest.writeTypedList(synonyms);
        }

        /**
         * 获取字段
         *
         * @return exampleSentences 字段
         */
        public List<ExampleSentences> getExampleSentences() {
            // Returns the stored list itself, so changes made by the caller show up in this object
            // and in the next parcel write.
            return exampleSentences;
        }

        /**
         * 设置字段
         *
         * @param exampleSentences value to set
         */
        public void setExampleSentences(List<ExampleSentences> exampleSentences) {
            // Stores the caller's list without copying it.
            this.exampleSentences = exampleSentences;
        }

        /**
         * 获取字段
         *
         * @return synonyms 字段
         */
        public List<Synonyms> getSynonyms() {
            return synonyms;
        }

        /**
         * 设置字段
         *
         * @param synonyms value to set
         */
        public void setSynonyms(List<Synonyms> synonyms) {
            this.synonyms = synonyms;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One synonym entry of two strings, parceled as translation and then part.
     */
    public static class Synonyms implements Parcelable {
        private String translation;

        private String part;

        public static final Creator<Synonyms> CREATOR =
                new Creator<Synonyms>() {
                    @Override
                    public Synonyms createFromParcel(Parcel in) {
                        return new Synonyms(in);
                    }

                    @Override
                    public Synonyms[] newArray(int size) {
                        return new Synonyms[size];
                    }
                };

        public Synonyms() {}

        protected Synonyms(Parcel in) {
            // Must mirror writeToParcel: translation first, part second.
            translation = in.readString();
            part = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(translation);
            dest.writeString(part);
        }

        /**
         * 获取字段
         *
         * @return translation 字段
         */
        public String getTranslation() {
            return translation;
        }

        /**
         * 设置字段
         *
         * @param translation value to set
         */
        public void setTranslation(String translation) {
            this.translation = translation;
        }

        /**
         * 获取字段
         *
         * @return part 字段
         */
        public String getPart() {
            return part;
        }

        /**
         * 设置字段
         *
         * @param part value to set
         */
        public void setPart(String part) {
            this.part = part;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One example entry of two strings, parceled as sentence and then translation; it has a field
     * named translation like Synonyms but is a separate type with its own CREATOR.
     */
    public static class ExampleSentences implements Parcelable {
        private String sentence;

        private String translation;

        public static final Creator<ExampleSentences> CREATOR =
                new Creator<ExampleSentences>() {
                    @Override
                    public ExampleSentences createFromParcel(Parcel in) {
                        return new ExampleSentences(in);
                    }

                    @Override
                    public ExampleSentences[] newArray(int size) {
                        return new ExampleSentences[size];
                    }
                };

        public ExampleSentences() {}

        protected ExampleSentences(Parcel in) {
            // Must mirror writeToParcel: sentence first, translation second.
            sentence = in.readString();
            translation = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sentence);
            dest.writeString(translation);
        }

        /**
         * 获取字段
         *
         * @return sentence 字段
         */
        public String getSentence() {
            return sentence;
        }

        /**
         * 设置字段
         *
         * @param sentence value to set
         */
        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        /**
         * 获取字段
         *
         * @return translation 字段
         */
        public String getTranslation() {
            return translation;
        }

        /**
         * 设置字段
         *
         * @param translation value to set
         */
        public void setTranslation(String translation) {
            this.translation = translation;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
