/*
 * A Serializable holder of one slide's description and image URL, both null until set. Being
 * Serializable lets SliderAdapter pass a list of them as an Intent extra.
 */
package com.belrorio.damoa;

import java.io.Serializable;

public class SliderItem implements Serializable {
    private String description;
    private String imageUrl;

    public SliderItem() {

    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
