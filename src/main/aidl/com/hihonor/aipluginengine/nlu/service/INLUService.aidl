package com.hihonor.aipluginengine.nlu.service;

interface INLUService {
    boolean checkGalleryCustomData();

    void importGalleryCustomData(String galleryCustomData);

    String analyzeGalleryIntention(String text);

    String analyzeMessageText(String text);

    String getEntity(String text);

    String getWordSegment(String sentence);

    String getCommand(String sentence);

    String getXYVersion();

    String getWordPerplexity(String sentence);

    String isVocabMatch(String sentence);

    String normalizeChinese(String text);

    String executeNluService(String serviceName, String text, String callerPkg, in Map externalParamInfo);
}
