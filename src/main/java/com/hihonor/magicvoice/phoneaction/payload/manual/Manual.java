/*
 * Plain data holder with six strings: a domain code, an original and a normalized value, a package
 * name, a function number and a target. It extends nothing, sets no defaults and does no checks.
 * Each field is null until its setter runs, and each getter returns exactly what was stored.
 */
package com.hihonor.magicvoice.phoneaction.payload.manual;

public class Manual {

    private String domainCode;

    private String origValue;

    private String normalValue;

    private String packageName;

    private String funNum;

    private  String target;

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public String getOrigValue() {
        return origValue;
    }

    public void setOrigValue(String origValue) {
        this.origValue = origValue;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFunNum() {
        return funNum;
    }

    public void setFunNum(String funNum) {
        this.funNum = funNum;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
