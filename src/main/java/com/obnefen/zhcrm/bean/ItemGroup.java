package com.obnefen.zhcrm.bean;

import java.util.List;

/**
 * 组信息
 */
public class ItemGroup {
    public String groupName; //组名
    public int groupId = 0; // 组id
    public List<FileInfo> items; // 组内文件列表
}
