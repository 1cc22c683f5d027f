/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

class DialSettingsPlaceholder {}
