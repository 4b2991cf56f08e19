// Stand-in for the Kakao SDK (not served): com.kakao.message.template.TextTemplate, a text message with a link and a button title.
package com.kakao.message.template;

public class TextTemplate extends TemplateParams {
    private final String text;
    private final LinkObject link;
    private final String buttonTitle;

    private TextTemplate(Builder builder) {
        this.text = builder.text;
        this.link = builder.link;
        this.buttonTitle = builder.buttonTitle;
    }

    public static Builder newBuilder(String text, LinkObject link) {
        return new Builder(text, link);
    }

    @Override
    public String toString() {
        return "TextTemplate{text=" + text + ", link=" + link + ", buttonTitle=" + buttonTitle + "}";
    }

    public static class Builder {
        private final String text;
        private final LinkObject link;
        private String buttonTitle;

        Builder(String text, LinkObject link) {
            this.text = text;
            this.link = link;
        }

        public Builder setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
            return this;
        }

        public TextTemplate build() {
            return new TextTemplate(this);
        }
    }
}
