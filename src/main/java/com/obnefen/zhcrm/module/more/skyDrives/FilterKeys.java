package com.obnefen.zhcrm.module.more.skyDrives;

/**
 * Keys of the folder's permission filter (AddFolderActivity.filterValues, filled by
 * ShareParamUtils.parseTemplateParams): the users and the departments a folder is limited to.
 */
final class FilterKeys {
    /**
     * Reuses the ShareParamUtils keys, so renaming one there changes the filter key here too.
     */
    static final String USER_IDS = ShareParamUtils.EDIT_USER_KEY;
    static final String OFFICE_IDS = ShareParamUtils.DOWNLOAD_OFFICE_KEY;

    private FilterKeys() {
    }
}
