package com.hihonor.magicvoice.voiceui.setting.feedback;

/**
 * Header of a feedback operation event.
 */
public class HeaderBean {
    private String namespace;

    private String name;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HeaderBean{" + "namespace=" + namespace + ", " + "name=" + name + "}";
    }
}
