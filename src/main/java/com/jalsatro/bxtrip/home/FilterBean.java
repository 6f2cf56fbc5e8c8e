package com.jalsatro.bxtrip.home;

/**
 * One option of a flight filter (a time slot or an airline): its label, whether it is chosen
 * ("yes"/"no") and its code. The list screens name these fields two ways (name/selected/value or
 * code; companyName/isChecked/companyCode): both names read the same field.
 */
public class FilterBean {

    private String name;
    private String selected;
    private String code;

    public FilterBean(String name, String selected, String code) {
        this.name = name;
        this.selected = selected;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getIsChecked() {
        return selected;
    }

    public void setIsChecked(String isChecked) {
        this.selected = isChecked;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return code;
    }

    public String getCompanyCode() {
        return code;
    }
}
