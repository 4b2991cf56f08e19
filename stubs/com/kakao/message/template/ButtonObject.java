// Stand-in for the Kakao SDK (not served): com.kakao.message.template.ButtonObject, a titled button under a message.
package com.kakao.message.template;

public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    @Override
    public String toString() {
        return "ButtonObject{title=" + title + ", link=" + link + "}";
    }
}
