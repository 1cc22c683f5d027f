/*
 * Holds resource identifiers as literal int constants, grouped by resource kind, for the update
 * dialog fragment to use when it sets its style, inflates its layout and finds its views. Each
 * value must match a resource packaged with the app, or lookups return the wrong resource or fail.
 */
package com.obnefen.update.lib;

public final class ResourceIds {


    public static final class DrawableIds {

		public static final int icon_close_des=2130838410;
		public static final int icon_top_des=2130838987;
		public static final int ic_launcher=2130838205;
		public static final int shape_white_bg=2130839370;
		public static final int ic_launcher_zhcrm=2130838207;
    }


    public static final class StringIds {

		public static final int app_name=2131558605;
		public static final int download_bar_title=2131558680;
		public static final int update_failed=2131559310;
    }


    public static final class ViewIds {

		/**
		 * The dialog fragment casts positiveButton to TextView and negativeButton to ImageView, so
		 * the views at these ids in the layout must be of those types.
		 */
		public static final int positiveButton=2131427873;
		public static final int fl_lay=2131427894;
		public static final int title=2131427892;
		public static final int download_icon=2131427897;
		public static final int line=2131427399;
		public static final int negativeButton=2131427895;
		public static final int tv_content=2131427620;
		public static final int download_txt=2131427898;
		public static final int download_pb=2131427899;
		public static final int iv_top=2131427896;
    }


    public static final class StyleIds {

		public static final int DialogAnimation=2131623942;
		/**
		 * UpdateAlertDialog is passed to setStyle in the dialog fragment's onCreate.
		 */
		public static final int UpdateAlertDialog=2131623953;
    }


    public static final class LayoutIds {

		/**
		 * dialog_update_layout is inflated as the whole content of the update dialog.
		 */
		public static final int dialog_update_layout=2130968717;
		public static final int download_notification=2130968718;
    }
}
