/*
 * Contract for a custom-object screen that also reads its Bundle arguments through
 * ArgumentsParser. It lets a caller push a title, option list, JSON form and single-field settings
 * such as required, max length, value, editable and visible. It also exposes the template widget
 * and a PagingState, toggles loading, submits, and asks the screen to redraw terms or groups.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.contract;

import com.obnefen.zhcrm.module.crm.customobject.model.PagingState;
import com.obnefen.zhcrm.widget.filtrate.DataTemplateView;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义对象视图接口
 */
public interface CustomObjectView extends ArgumentsParser {

    public void setTitle(String title);
    public void setOptions(List<String> _options);

    public DataTemplateView getTemplateView();

    public void setTemplateData(JSONObject form);

    public void setRequired(boolean isIs);

    public void setMaxLength(int i);

    public void setValue(String s);

    public void setEditable(boolean b);

    public void setVisible(boolean b);

    public PagingState getFieldModel();

    public void showLoading();

    public void hideLoading();

    public void submit();

    public void showAddButton();

    public void notifyTermsChanged();

    public void notifyGroupsChanged();

}
