/*
 * Serializable holder that mixes generic display fields (many texts, a count, a level, an enabled
 * flag) with a sales goal record. The goal record is a yearly goal amount split into four quarters
 * and twelve months, plus range ids, names and target values, and its marker comment names
 * GoalUtils.parseGoal as its source. Every method stores or returns a single field, and
 * isStripFirstRange is the one accessor whose name differs from its field: it returns
 * haveSuperior.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class ExtraInfoBean implements Serializable {

    /**
     * All of these start as null and their getters return them unchanged, so display code must
     * handle null itself; nothing is trimmed or checked when set.
     */
    private String code;
    private String name;
    private String alias;
    private String title;
    private String content;
    private String note;
    private String kind;
    private String status;
    private String value;
    private String extra;
    private String remark;
    private String subtitle;
    private String detail;
    private String tag;
    private String summary;
    private String info;
    private String hint;
    private String origin;
    private String source;


    /**
     * count and level start at 0 and enabled at false, and that is what an item never configured
     * reports.
     */
    private int count;
    private String label;
    private String secondary;
    private String text;

    private int level;

    /**
     * Stored exactly as passed to their setters, with no conversion.
     */
    private String target;
    private String reference;
    private String description;


    private boolean enabled;

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDetail(String d) {
        detail = d;
    }

    public String getDetail() {
        return detail;
    }

    public void setTag(String t) {
        tag = t;
    }

    public String getTag() {
        return tag;
    }

    public void setSummary(String s) {
        summary = s;
    }

    public String getSummary() {
        return summary;
    }

    public void setInfo(String i) {
        info = i;
    }

    public String getInfo() {
        return info;
    }

    public void setHint(String h) {
        hint = h;
    }

    public String getHint() {
        return hint;
    }

    public void setOrigin(String o) {
        origin = o;
    }

    public String getOrigin() {
        return origin;
    }

    public void setSource(String s) {
        source = s;
    }

    public void setTarget(String o) {
        target = o;
    }

    public void setReference(String o) {
        reference = o;
    }

    public void setDescription(String s) {
        description = s;
    }

    // 销售目标 (GoalUtils.parseGoal)
    private int id;
    private int type;
    /**
     * Read back only through isStripFirstRange; its default of false means no first range is
     * stripped.
     */
    private boolean haveSuperior;
    /**
     * year and goalYear are separate Strings; setting one never changes the other.
     */
    private String year;
    private String userId;
    private String eprId;
    private String addTime;
    private String goalYear;
    /**
     * All money values are Strings as given, so any sum or comparison needs parsing first, and
     * nothing here checks that the quarters or months add up to goalMoney. For example, goalMoney
     * "1200" with four quarters of "300" is consistent only because the caller made it so.
     */
    private String goalMoney;
    private String goalUserId;
    /**
     * Four quarter amounts, first to fourth, each set and read on its own.
     */
    private String firstQuarter;
    private String secondQuarter;
    private String thirdQuarter;
    private String fourthQuarter;
    /**
     * Twelve monthly amounts in calendar order. Like the quarters, they are separate fields rather
     * than an array, so code that walks the months must call each getter by name.
     */
    private String janMoney;
    private String febMoney;
    private String marMoney;
    private String aprMoney;
    private String mayMoney;
    private String junMoney;
    private String julMoney;
    private String augMoney;
    private String sepMoney;
    private String octMoney;
    private String novMoney;
    private String decMoney;
    /**
     * Three Strings kept side by side. This class neither splits them nor checks that they hold
     * the same number of entries, so callers that pair ids with names and values must do that
     * themselves.
     */
    private String rangeIds;
    private String rangeNames;
    private String targetValues;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHaveSuperior(boolean haveSuperior) {
        this.haveSuperior = haveSuperior;
    }

    /** With a superior, the first range (the superior's) is not one the user sets a target for. */
    public boolean isStripFirstRange() {
        // Returns haveSuperior unchanged, so the result is false until setHaveSuperior(true) is
        // called.
        return haveSuperior;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEprId(String eprId) {
        this.eprId = eprId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setGoalYear(String goalYear) {
        this.goalYear = goalYear;
    }

    public String getGoalYear() {
        return goalYear;
    }

    public void setGoalMoney(String goalMoney) {
        this.goalMoney = goalMoney;
    }

    public String getGoalMoney() {
        return goalMoney;
    }

    public void setGoalUserId(String goalUserId) {
        this.goalUserId = goalUserId;
    }

    public void setFirstQuarter(String firstQuarter) {
        this.firstQuarter = firstQuarter;
    }

    public String getFirstQuarter() {
        return firstQuarter;
    }

    public void setSecondQuarter(String secondQuarter) {
        this.secondQuarter = secondQuarter;
    }

    public String getSecondQuarter() {
        return secondQuarter;
    }

    public void setThirdQuarter(String thirdQuarter) {
        this.thirdQuarter = thirdQuarter;
    }

    public String getThirdQuarter() {
        return thirdQuarter;
    }

    public void setFourthQuarter(String fourthQuarter) {
        this.fourthQuarter = fourthQuarter;
    }

    public String getFourthQuarter() {
        return fourthQuarter;
    }

    public void setJanMoney(String janMoney) {
        this.janMoney = janMoney;
    }

    public String getJanMoney() {
        return janMoney;
    }

    public void setFebMoney(String febMoney) {
        this.febMoney = febMoney;
    }

    public String getFebMoney() {
        return febMoney;
    }

    public void setMarMoney(String marMoney) {
        this.marMoney = marMoney;
    }

    public String getMarMoney() {
        return marMoney;
    }

    public void setAprMoney(String aprMoney) {
        this.aprMoney = aprMoney;
    }

    public String getAprMoney() {
        return aprMoney;
    }

    public void setMayMoney(String mayMoney) {
        this.mayMoney = mayMoney;
    }

    public String getMayMoney() {
        return mayMoney;
    }

    public void setJunMoney(String junMoney) {
        this.junMoney = junMoney;
    }

    public String getJunMoney() {
        return junMoney;
    }

    public void setJulMoney(String julMoney) {
        this.julMoney = julMoney;
    }

    public String getJulMoney() {
        return julMoney;
    }

    public void setAugMoney(String augMoney) {
        this.augMoney = augMoney;
    }

    public String getAugMoney() {
        return augMoney;
    }

    public void setSepMoney(String sepMoney) {
        this.sepMoney = sepMoney;
    }

    public String getSepMoney() {
        return sepMoney;
    }

    public void setOctMoney(String octMoney) {
        this.octMoney = octMoney;
    }

    public String getOctMoney() {
        return octMoney;
    }

    public void setNovMoney(String novMoney) {
        this.novMoney = novMoney;
    }

    public String getNovMoney() {
        return novMoney;
    }

    public void setDecMoney(String decMoney) {
        this.decMoney = decMoney;
    }

    public String getDecMoney() {
        return decMoney;
    }

    public void setRangeIds(String rangeIds) {
        this.rangeIds = rangeIds;
    }

    public String getRangeIds() {
        return rangeIds;
    }

    public void setRangeNames(String rangeNames) {
        this.rangeNames = rangeNames;
    }

    public String getRangeNames() {
        return rangeNames;
    }

    public void setTargetValues(String targetValues) {
        this.targetValues = targetValues;
    }

    public String getTargetValues() {
        return targetValues;
    }

}
