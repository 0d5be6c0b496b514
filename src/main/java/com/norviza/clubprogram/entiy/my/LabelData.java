/*
 * Serializable tag with a name, an int template id and a choose flag.
 */
package com.norviza.clubprogram.entiy.my;

import java.io.Serializable;

public class LabelData implements Serializable {

    /**
     * The only field with a setter, so it is the one value that changes on an existing tag; it
     * starts false.
     */
    private boolean choose;
    private String name;
    private int tagTemplateId;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public int getTagTemplateId() {
        return tagTemplateId;
    }
}
