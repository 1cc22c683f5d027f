package com.obnefen.zhcrm.module.crm.customobject.data;

/**
 * One entry of a tab's object list (CRM and work tabs): its name, the object number it opens
 * (null for an entry that opens a screen of its own), a count shown beside it, its icon and the
 * screen it opens instead of an object list.
 */
public class CustomObjectItem {
    public String name;
    public String objectNumber;
    public int count;
    public int iconRes;
    public Class<?> targetClass;

    public CustomObjectItem(String name, String objectNumber, int count, int iconRes, Class<?> targetClass) {
        this.name = name;
        this.objectNumber = objectNumber;
        this.count = count;
        this.iconRes = iconRes;
        this.targetClass = targetClass;
    }

    /**
     * An object entry with no count and no screen of its own.
     */
    public CustomObjectItem(String name, String objectNumber, int iconRes) {
        this(name, objectNumber, 0, iconRes, null);
    }

    /**
     * An entry with neither an object number nor a target screen; only the name and icon are set.
     */
    public CustomObjectItem(String name, int iconRes) {
        this(name, null, 0, iconRes, null);
    }

    /**
     * A screen entry: objectNumber stays null and count stays 0, so targetClass decides what
     * opens.
     */
    public CustomObjectItem(String name, int iconRes, Class<?> targetClass) {
        this(name, null, 0, iconRes, targetClass);
    }
}
