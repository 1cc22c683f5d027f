/*
 * Serializable holder for field groups: a map from a group key to a list of SelectOption, the same
 * shape CustomObjectLauncher builds for FormField.createNewWithChoices.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FieldGroupMap implements Serializable {
    private HashMap<String, ArrayList<SelectOption>> groups;
    public HashMap<String, ArrayList<SelectOption>> getGroups() {
        return groups;
    }
    public void setGroups(HashMap<String, ArrayList<SelectOption>> groups) {
        this.groups = groups;
    }
}
