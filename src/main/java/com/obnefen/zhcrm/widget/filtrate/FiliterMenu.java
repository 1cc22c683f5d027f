/*
 * Holds the state of one filter menu: its label and key, whether it is shown in the tab bar and at
 * which position, its choices as a list of FilterSubBean, and extra data for range, cascade and
 * linked-menu fields. FilterJsonChangeUtils fills instances from the server's field JSON and from
 * a locally saved Gson copy, FilterComp orders them by isShow, and MenuAdapter reads the label,
 * field type and hasSubChoose to draw each tab. Every member is a plain field behind a getter and
 * setter, and the setters store values as given.
 */
package com.obnefen.zhcrm.widget.filtrate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选菜单项(菜单项不包括右侧的+)
 */
public class FiliterMenu implements Serializable, Cloneable {

    /**
     * Explicit id for Java serialization; Gson skips static fields, so it plays no part in the
     * saved JSON copy that the parser reads back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否为关联到其他菜单的子菜单
     */
    private boolean isSubMenu;
    /**
     * 拥有子栏目的tab下的子栏目tab名字
     */
    private String addSubMenuBtnName = null;
    /**
     * 置true表示显示在tab列表中，默认false表示不显示
     */
    private boolean isShow = false;
    /**
     * 在tab列表中的位置
     */
    private int index = -1;
    /**
     * 菜单名字
     */
    private String menu;
    /**
     * 关联菜单的关键字
     */
    private String linkName = null;
    /**
     * 菜单关键字
     */
    private String menuKey;

    /**
     * 子标题列表
     */
    private ArrayList<FilterSubBean> subItemList;
    /**
     * 子菜单临时备份列表
     */
    private ArrayList<FilterSubBean> tempItemList;
    /**
     * true表示多选，false表示单选
     */
    private boolean isMutiChoice;
    /**
     * 如果是单选，选中条目的位置
     */
    private int subPosition;
    /**
     * 有子标题选择
     */
    private boolean hasSubChoose;
    /**
     * 有“不限”
     */
    private boolean hasDefaultAll;

    /**
     * 二级菜单关键字
     */
    private String[] subMenuArray;
    /**
     * 二级菜单值
     */
    private String[] subMenuValueArray;
    /**
     * 二级菜单关联关系
     */
    private String[] subMenuLinkArray = null;
    /**
     * 二级菜单选中状态
     */
    private boolean[] subMenuStatus;
    /**
     * Field type from the server, such as FiledRadio; the parser rewrites numeric types to "range"
     * and text-like types to "keyword", and MenuAdapter hands a menu to the RangeBar only when
     * this equals "range". Null until set.
     */
    private String filedType = null;
    /**
     * 此处下的二级子菜单是否可见
     */
    private boolean isShowSubItem = true;
    //搜索范围
    private int min;
    /**
     * Upper bound of the search range; like min it starts at 0, and the parser in
     * FilterJsonChangeUtils does not set either of them.
     */
    private int max;
    //区间在列表中的位置
    private int minIndex;
    /**
     * For FiledFloat and FiledInt the parser sets minIndex to 0 and maxIndex to 6, the first and
     * last positions of its seven bound values.
     */
    private int maxIndex;

    /**
     * 级联类型，-1为不是级联菜单
     */
    private  int cascadeType = -1;

    /**
     * 级联ID
     */
    private String filedId = "";

    /**
     * 链接数据id
     */
    private String linkId;
    /**
     * 链接到数据对象，选中了那个Item项的信息
     */
    private String linkData = "";

    /**
     * 所有动态选项数据配置
     */
    private String jsonServer = "";

    /**
     * Static accessor for the serialization constant; it returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public FiliterMenu clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so subItemList, tempItemList and the sub menu arrays
        // are shared with the original; selecting an item through the copy also changes the
        // original unless the lists are replaced first.
        return (FiliterMenu)super.clone();
    }

    public String getAddSubMenuBtnName() {
        return addSubMenuBtnName;
    }

    public int getCascadeType() {
        return cascadeType;
    }

    /**
     * Returns filedId, which starts as an empty string rather than null; the parsers fill it from
     * the server's filedId.
     */
    public String getFieldId() { return filedId; }

    public String getFiledType() {
        return filedType;
    }

    public int getIndex() {
        return index;
    }

    public String getJsonServer() {
        return jsonServer;
    }

    public String getLinkData() {
        return linkData;
    }

    public String getLinkId() { return linkId; }

    /**
     * The parser fills this with optString, so a missing linkName arrives as an empty string; a
     * non-empty value equal to another menu's key marks this menu as a sub menu.
     */
    public String getLinkName() { return linkName; }

    public int getMax() {
        return max;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public String getMenu() {
        return menu;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public int getMin() {
        return min;
    }

    public int getMinIndex() {
        return minIndex;
    }

    /**
     * Returns the stored list itself, so callers that add or select items change this menu's state
     * directly.
     */
    public ArrayList<FilterSubBean> getSubItemList() {
        return subItemList;
    }

    public String[] getSubMenuArray() {
        return subMenuArray;
    }

    public String[] getSubMenuLinkArray() {
        return subMenuLinkArray;
    }

    public boolean[] getSubMenuStatus() {
        return subMenuStatus;
    }

    public String[] getSubMenuValueArray() {
        return subMenuValueArray;
    }

    /**
     * For single choice, position of the chosen entry; the parser sets 0 for range menus.
     */
    public int getSubPosition() {
        return subPosition;
    }

    /**
     * Holds the choices the parser moved off a linked sub menu, whose subItemList is emptied at
     * the same moment.
     */
    public ArrayList<FilterSubBean> getTempItemList() {
        return tempItemList;
    }

    public boolean isHasDefaultAll() {
        return hasDefaultAll;
    }

    public boolean isHasSubChoose() {
        return hasSubChoose;
    }

    public boolean isMutiChoice() {
        return isMutiChoice;
    }

    /**
     * FilterComp sorts on this flag, putting shown menus first; the parser sets it for the first
     * four server entries.
     */
    public boolean isShow() {
        return isShow;
    }

    public boolean isShowSubItem() {
        return isShowSubItem;
    }

    public boolean isSubMenu() {
        return isSubMenu;
    }

    public void setAddSubMenuBtnName(String addSubMenuBtnName) {
        this.addSubMenuBtnName = addSubMenuBtnName;
    }

    /**
     * cascadeType stays -1 unless set; the parser stores the server's cascadeType for FiledCascade
     * fields, where optInt yields 0 if the key is missing.
     */
    public void setCascadeType(int cascadeType) {
        this.cascadeType = cascadeType;
    }

    public void setFieldId(String fieldId) { this.filedId = fieldId; }

    public void setFiledType(String filedType) {
        this.filedType = filedType;
    }

    public void setHasDefaultAll(boolean hasDefaultAll) {
        this.hasDefaultAll = hasDefaultAll;
    }

    public void setHasSubChoose(boolean hasSubChoose) {
        this.hasSubChoose = hasSubChoose;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsMutiChoice(boolean isMutiChoice) {
        this.isMutiChoice = isMutiChoice;
    }

    /**
     * Changing visibility does not reorder the list; sorting again with FilterComp moves the menu
     * into the shown or hidden group.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsShowSubItem(boolean isShowSubItem) {
        this.isShowSubItem = isShowSubItem;
    }

    public void setIsSubMenu(boolean isSubMenu) {
        this.isSubMenu = isSubMenu;
    }

    public void setJsonServer(String jsonServer) {
        this.jsonServer = jsonServer;
    }

    public void setLinkData(String linkData) {
        this.linkData = linkData;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }

    /**
     * Stores the reference, so a list shared with another menu, as the saved-menu merge does, is
     * changed for both.
     */
    public void setSubItemList(ArrayList<FilterSubBean> subItemList) {
        this.subItemList = subItemList;
    }

    public void setSubMenuArray(String[] subMenuArray) {
        this.subMenuArray = subMenuArray;
    }

    public void setSubMenuLinkArray(String[] subMenuLinkArray) {
        this.subMenuLinkArray = subMenuLinkArray;
    }

    public void setSubMenuStatus(boolean[] subMenuStatus) {
        this.subMenuStatus = subMenuStatus;
    }

    public void setSubMenuValueArray(String[] subMenuValueArray) {
        this.subMenuValueArray = subMenuValueArray;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public void setTempItemList(ArrayList<FilterSubBean> tempItemList) {
        this.tempItemList = tempItemList;
    }
}
