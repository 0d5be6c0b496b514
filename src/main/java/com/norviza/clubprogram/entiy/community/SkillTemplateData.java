package com.norviza.clubprogram.entiy.community;

/**
 * Holds eight skill strings, set once by the constructor, with no getters or setters.
 */
public class SkillTemplateData {

    private String description;
    private String intro;
    private String name;
    private String price;
    private String skillId;
    private String templateId;
    private String title;
    private String unit;

    /**
     * The argument order differs from the field order. All arguments are strings, so swapped
     * arguments still compile without error.
     */
    public SkillTemplateData(String skillId, String templateId, String name, String title, String intro, String description, String price, String unit) {
        this.skillId = skillId;
        this.templateId = templateId;
        this.name = name;
        this.title = title;
        this.intro = intro;
        this.description = description;
        this.price = price;
        this.unit = unit;
    }
}
