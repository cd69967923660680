package com.hihonor.magicvoice.voiceui.bean.chips;

import java.util.List;

/**
 * Welcome card data: greeting text, its items and the layout type of the HOS category.
 */
public class WelcomeData {
    private String chat;

    private List<UniModel> items;

    private int layoutType;

    private String type;

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public List<UniModel> getItems() {
        return items;
    }

    public void setItems(List<UniModel> items) {
        this.items = items;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WelcomeData{" + "chat=" + chat + ", " + "items=" + items + ", " + "layoutType=" + layoutType + ", " + "type=" + type + "}";
    }
}
