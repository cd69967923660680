package com.hihonor.magicvoice.voiceui.mainui.view.template.translate;

/**
 * Plain data holder with no logic: one string field for the word in each of ten languages, plus
 * from and to strings, each with a getter and a setter. Every field starts as null and stays null
 * until its setter is called. Setters store whatever reference they are given, with no checks,
 * trimming or copying. The fields are independent, so any number of them can be set at once,
 * including none. No method ties from or to to the word fields, so choosing which word to show is
 * left to the caller.
 */
public class TranslationInfo {
    private String chineseWord;
    private String englishWord;
    private String japaneseWord;
    private String koreanWord;
    private String germanWord;
    private String frenchWord;
    private String italianWord;
    private String portugueseWord;
    private String spanishWord;
    private String russianWord;
    private String from;
    private String to;

    public String getChineseWord() {
        return chineseWord;
    }

    public void setChineseWord(String chineseWord) {
        this.chineseWord = chineseWord;
    }

    public String getEnglishWord() {
        return englishWord;
    }

    public void setEnglishWord(String englishWord) {
        this.englishWord = englishWord;
    }

    public String getJapaneseWord() {
        return japaneseWord;
    }

    public void setJapaneseWord(String japaneseWord) {
        this.japaneseWord = japaneseWord;
    }

    public String getKoreanWord() {
        return koreanWord;
    }

    public void setKoreanWord(String koreanWord) {
        this.koreanWord = koreanWord;
    }

    public String getGermanWord() {
        return germanWord;
    }

    public void setGermanWord(String germanWord) {
        this.germanWord = germanWord;
    }

    public String getFrenchWord() {
        return frenchWord;
    }

    public void setFrenchWord(String frenchWord) {
        this.frenchWord = frenchWord;
    }

    public String getItalianWord() {
        return italianWord;
    }

    public void setItalianWord(String italianWord) {
        this.italianWord = italianWord;
    }

    public String getPortugueseWord() {
        return portugueseWord;
    }

    public void setPortugueseWord(String portugueseWord) {
        this.portugueseWord = portugueseWord;
    }

    public String getSpanishWord() {
        return spanishWord;
    }

    public void setSpanishWord(String spanishWord) {
        this.spanishWord = spanishWord;
    }

    public String getRussianWord() {
        return russianWord;
    }

    public void setRussianWord(String russianWord) {
        this.russianWord = russianWord;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
