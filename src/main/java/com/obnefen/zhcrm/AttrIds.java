/*
 * Holds the attribute tables that custom views use to read their XML attributes: each int[] lists
 * attribute resource ids, and each int constant named with that array's prefix gives a position
 * inside it. When one of these arrays is passed to Context.obtainStyledAttributes, the TypedArray
 * that comes back is indexed by position in the array, not by attribute id. So a view reads one
 * value by pairing the array with its matching index constant. Nothing here holds state or runs
 * code, but each constant must match its array's layout exactly, or views silently read the wrong
 * attribute.
 */
package com.obnefen.zhcrm;

/**
 * Declared final so it serves only as a namespace for the nested table; it has no instance
 * members.
 */
public final class AttrIds {
    /**
     * The index constants are listed in alphabetical order, not in array order. To find what lives
     * at a given slot, match the constant's value to the position in the array above it rather
     * than reading the lines in sequence.
     */
    public static final class Styleable {
        /**
         * A one-element table, so its single index constant below can only be 0.
         */
        public static final int[] AutoScaleTextView = { 2130771976 };
        /**
         * Reading index 0 of a TypedArray built from AutoScaleTextView returns the value for id
         * 2130771976, the only entry.
         */
        public static final int AutoScaleTextView_minTextSize = 0;
        /**
         * Mixes platform attribute ids from android.R.attr with app-defined ids in one array. The
         * two platform entries sit at positions 0 and 1, which is why the android_orientation and
         * android_background constants below are 0 and 1.
         */
        public static final int[] CirclePageIndicator = { android.R.attr.orientation, android.R.attr.background,
                2130771969, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130772102 };
        /**
         * Worked example: CirclePageIndicator[1] is android.R.attr.background, so a TypedArray
         * obtained with this array holds the background value at index 1.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
         * CirclePageIndicator[2] is 2130771969, the same id that LinePageIndicator keeps at its
         * position 1 for its own centered constant. Shared ids get a different index in each
         * array, so each index constant only works with its own array.
         */
        public static final int CirclePageIndicator_centered = 2;
        /**
         * Worked example: CirclePageIndicator[3] is 2130771977, so index 3 reads that attribute.
         */
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius2 = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
         * Index 8 is the last slot and holds 2130772102. The same id also sits at
         * LinePageIndicator[6] and TasksCompletedView[1], each under a strokeWidth constant.
         */
        public static final int CirclePageIndicator_strokeWidth = 8;
        /**
         * Thirteen ids, positions 0 through 12. The constants below refer to positions 0 to 3 and
         * 5 to 12, so reordering the array would send these reads to the wrong attributes.
         */
        public static final int[] CircleProgressBar = { 2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
                2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
        public static final int CircleProgressBar_mlpb_arrow_height = 7;
        public static final int CircleProgressBar_mlpb_arrow_width = 6;
        public static final int CircleProgressBar_mlpb_background_color = 1;
        public static final int CircleProgressBar_mlpb_enable_circle_background = 5;
        public static final int CircleProgressBar_mlpb_inner_radius = 0;
        public static final int CircleProgressBar_mlpb_max = 9;
        public static final int CircleProgressBar_mlpb_progress = 8;
        public static final int CircleProgressBar_mlpb_progress_color = 2;
        public static final int CircleProgressBar_mlpb_progress_stoke_width = 3;
        public static final int CircleProgressBar_mlpb_progress_text_color = 11;
        public static final int CircleProgressBar_mlpb_progress_text_size = 10;
        public static final int CircleProgressBar_mlpb_progress_text_visibility = 12;
        /**
         * FlowLayout and FlowLayout_LayoutParams are separate two-element tables, one for the
         * layout itself and one for its children's parameters. Both use indices 0 and 1, so a
         * constant is only correct with the array whose prefix it carries.
         */
        public static final int[] FlowLayout = { 2130771995, 2130771996 };
        /**
         * Indexed by the FlowLayout_LayoutParams_ constants, not the plain FlowLayout_ ones, even
         * though the values overlap.
         */
        public static final int[] FlowLayout_LayoutParams = { 2130771997, 2130771998 };
        public static final int FlowLayout_LayoutParams_layout_breakLine = 0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int[] IconRoundCornerProgress = { 2130771999, 2130772000, 2130772001, 2130772002,
                2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008 };
        public static final int IconRoundCornerProgress_rcIconBackgroundColor = 9;
        public static final int IconRoundCornerProgress_rcIconHeight = 3;
        public static final int IconRoundCornerProgress_rcIconPadding = 4;
        public static final int IconRoundCornerProgress_rcIconPaddingBottom = 8;
        public static final int IconRoundCornerProgress_rcIconPaddingLeft = 5;
        public static final int IconRoundCornerProgress_rcIconPaddingRight = 6;
        public static final int IconRoundCornerProgress_rcIconPaddingTop = 7;
        public static final int IconRoundCornerProgress_rcIconSize = 1;
        public static final int IconRoundCornerProgress_rcIconSrc = 0;
        public static final int IconRoundCornerProgress_rcIconWidth = 2;
        /**
         * The platform background id comes first here, so android_background is 0. The same
         * attribute is at index 1 in CirclePageIndicator and at index 2 in TitlePageIndicator.
         */
        public static final int[] LinePageIndicator = { android.R.attr.background, 2130771969,
                2130771973, 2130771975, 2130772009, 2130772010, 2130772102 };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 5;
        public static final int LinePageIndicator_lineWidth = 4;
        /**
         * LinePageIndicator[2] is 2130771973. TitlePageIndicator keeps this id at position 3 and
         * UnderlinePageIndicator at position 1, each under its own selectedColor constant.
         */
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 6;
        public static final int LinePageIndicator_unselectedColor = 3;
        public static final int[] PagerSlidingTabStrip = { 2130772011, 2130772012, 2130772013,
                2130772014, 2130772015, 2130772016, 2130772017,
                2130772018, 2130772019, 2130772020, 2130772021 };
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_scrollOffset = 7;
        public static final int PagerSlidingTabStrip_shouldExpand = 9;
        public static final int PagerSlidingTabStrip_tabBackground = 8;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_textAllCaps = 10;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        /**
         * Eight ids, positions 0 to 7, matched by the poly_ constants below.
         */
        public static final int[] PolygonImageView = { 2130772022,
                2130772023, 2130772024, 2130772025, 2130772026,
                2130772027, 2130772028, 2130772029 };
        /**
         * Indexes the one-element PolygonImageViewTheme array declared further down, not
         * PolygonImageView; its value 0 is the only valid position there.
         */
        public static final int PolygonImageViewTheme_polygonImageViewStyle = 0;
        public static final int PolygonImageView_poly_border = 3;
        public static final int PolygonImageView_poly_border_color = 4;
        public static final int PolygonImageView_poly_border_width = 5;
        public static final int PolygonImageView_poly_corner_radius = 2;
        public static final int PolygonImageView_poly_rotation_angle = 1;
        public static final int PolygonImageView_poly_shadow = 6;
        public static final int PolygonImageView_poly_shadow_color = 7;
        public static final int PolygonImageView_poly_vertices = 0;
        /**
         * Single entry 2130772030, read through PolygonImageViewTheme_polygonImageViewStyle.
         */
        public static final int[] PolygonImageViewTheme = { 2130772030 };
        /**
         * Nineteen ids, positions 0 to 18. The PullToRefresh_ constants below use every one of
         * these positions once.
         */
        public static final int[] PullToRefresh = { 2130772031,
                2130772032, 2130772033, 2130772034, 2130772035,
                2130772036, 2130772037, 2130772038, 2130772039,
                2130772040, 2130772041, 2130772042,
                2130772043, 2130772044, 2130772045,
                2130772046, 2130772047, 2130772048,
                2130772049 };
        /**
         * Worked example: PullToRefresh[16] is 2130772047, so index 16 reads that attribute's
         * value.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * Position 0 holds the first id, 2130772031.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Eleven ids; the RangeBar_ constants below use positions 0 through 10, each once.
         */
        public static final int[] RangeBar = { 2130772050, 2130772051, 2130772052, 2130772053,
                2130772054, 2130772055, 2130772056, 2130772057,
                2130772058, 2130772059, 2130772060 };
        public static final int RangeBar_barColor = 3;
        public static final int RangeBar_barWeight = 2;
        public static final int RangeBar_connectingLineColor = 5;
        public static final int RangeBar_connectingLineWeight = 4;
        public static final int RangeBar_thumbColorNormal = 9;
        public static final int RangeBar_thumbColorPressed = 10;
        public static final int RangeBar_thumbImageNormal = 7;
        public static final int RangeBar_thumbImagePressed = 8;
        public static final int RangeBar_thumbRadius = 6;
        public static final int RangeBar_tickCount = 0;
        public static final int RangeBar_tickHeight = 1;
        public static final int[] RoundCornerProgress = { 2130772061, 2130772062, 2130772063,
                2130772064, 2130772065, 2130772066, 2130772067,
                2130772068, 2130772069 };
        public static final int RoundCornerProgress_rcBackgroundColor = 8;
        public static final int RoundCornerProgress_rcBackgroundPadding = 4;
        public static final int RoundCornerProgress_rcMax = 2;
        public static final int RoundCornerProgress_rcProgress = 1;
        public static final int RoundCornerProgress_rcProgressColor = 6;
        public static final int RoundCornerProgress_rcRadius = 5;
        public static final int RoundCornerProgress_rcReverse = 0;
        public static final int RoundCornerProgress_rcSecondaryProgress = 3;
        public static final int RoundCornerProgress_rcSecondaryProgressColor = 7;
        /**
         * Nine ids, positions 0 to 8, all named by the RoundProgressBarWidthNumber_ constants.
         */
        public static final int[] RoundProgressBarWidthNumber = { 2130772070,
                2130772071, 2130772072,
                2130772073, 2130772074, 2130772075,
                2130772076, 2130772077, 2130772078 };
        public static final int RoundProgressBarWidthNumber_progress_reached_bar_height = 3;
        public static final int RoundProgressBarWidthNumber_progress_reached_color = 2;
        public static final int RoundProgressBarWidthNumber_progress_text_color = 6;
        public static final int RoundProgressBarWidthNumber_progress_text_offset = 7;
        public static final int RoundProgressBarWidthNumber_progress_text_size = 5;
        public static final int RoundProgressBarWidthNumber_progress_text_visibility = 8;
        public static final int RoundProgressBarWidthNumber_progress_unreached_bar_height = 4;
        public static final int RoundProgressBarWidthNumber_progress_unreached_color = 1;
        /**
         * RoundProgressBarWidthNumber[0] is 2130772070. This index is unrelated to
         * CirclePageIndicator_radius2, which reads a different id from a different array.
         */
        public static final int RoundProgressBarWidthNumber_radius = 0;
        /**
         * Fourteen ids, positions 0 to 13, each named once by a SlidingMenu_ constant.
         */
        public static final int[] SlidingMenu = { 2130772079, 2130772080, 2130772081,
                2130772082, 2130772083, 2130772084, 2130772085,
                2130772086, 2130772087, 2130772088, 2130772089, 2130772090,
                2130772091, 2130772092 };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        /**
         * Eight ids, positions 0 to 7. Theme_switchStyle, further down, points at the separate
         * one-element Theme table.
         */
        public static final int[] Switch = { 2130772093, 2130772094,
                2130772095, 2130772096, 2130772097, 2130772098, 2130772099,
                2130772100 };
        public static final int Switch_switchMinWidth = 6;
        public static final int Switch_switchPadding = 7;
        public static final int Switch_switchTextAppearance = 5;
        public static final int Switch_textOff = 3;
        public static final int Switch_textOn = 2;
        public static final int Switch_thumb = 0;
        public static final int Switch_thumbTextPadding = 4;
        public static final int Switch_track = 1;
        /**
         * Five ids, positions 0 to 4. The id at position 1, 2130772102, also appears in the
         * CirclePageIndicator and LinePageIndicator tables.
         */
        public static final int[] TasksCompletedView = { 2130772101,
                2130772102, 2130772103, 2130772104, 2130772105 };
        public static final int TasksCompletedView_centerDrawable = 4;
        public static final int TasksCompletedView_circleColor = 2;
        public static final int TasksCompletedView_circleRadius = 0;
        public static final int TasksCompletedView_ringColor = 3;
        /**
         * TasksCompletedView[1] is 2130772102, the same id read through
         * CirclePageIndicator_strokeWidth at index 8 and LinePageIndicator_strokeWidth at index 6.
         */
        public static final int TasksCompletedView_strokeWidth = 1;
        /**
         * Contains only platform ids from android.R.attr, so it can read standard text attributes
         * from a style. Positions 0 to 6 line up with the TextAppearance_android_ constants below.
         */
        public static final int[] TextAppearance = { android.R.attr.textSize,
                android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor,
                android.R.attr.textColorHighlight, android.R.attr.textColorHint, android.R.attr.textColorLink };
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        /**
         * Worked example: TextAppearance[0] is android.R.attr.textSize, so index 0 reads the text
         * size.
         */
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int[] TextRoundCornerProgress = { 2130772106,
                2130772107, 2130772108, 2130772109 };
        public static final int TextRoundCornerProgress_rcTextProgress = 3;
        public static final int TextRoundCornerProgress_rcTextProgressColor = 0;
        public static final int TextRoundCornerProgress_rcTextProgressMargin = 2;
        public static final int TextRoundCornerProgress_rcTextProgressSize = 1;
        /**
         * One-element table; index 0 (Theme_switchStyle) reads id 2130772110.
         */
        public static final int[] Theme = { 2130772110 };
        public static final int Theme_switchStyle = 0;
        /**
         * Three platform ids come first at positions 0 to 2, followed by twelve app-defined ids,
         * fifteen in all, so the app-specific constants below start at 3.
         */
        public static final int[] TitlePageIndicator = { android.R.attr.textSize,
                android.R.attr.textColor, android.R.attr.background, 2130771973,
                2130772111, 2130772112, 2130772113, 2130772114,
                2130772115, 2130772116, 2130772117,
                2130772118, 2130772119, 2130772120, 2130772121 };
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        /**
         * TitlePageIndicator[3] is 2130771973, the id shared with LinePageIndicator[2] and
         * UnderlinePageIndicator[1].
         */
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        /**
         * Eight ids, positions 0 to 7, matched by the TitleTabView_ constants below.
         */
        public static final int[] TitleTabView = { 2130772122, 2130772123,
                2130772124, 2130772125, 2130772126, 2130772127,
                2130772128, 2130772129 };
        public static final int TitleTabView_tabCenterSelector = 6;
        public static final int TitleTabView_tabHeightSize = 3;
        public static final int TitleTabView_tabLeftSelector = 5;
        public static final int TitleTabView_tabNames = 0;
        public static final int TitleTabView_tabRightSelector = 7;
        public static final int TitleTabView_tabTextColor = 1;
        public static final int TitleTabView_tabTextSize = 2;
        public static final int TitleTabView_titleTabBackground = 4;
        /**
         * Three ids; title, subtitle and image read positions 0, 1 and 2.
         */
        public static final int[] UIButton = { 2130772130,
                2130772131, 2130772132 };
        public static final int UIButton_image = 2;
        public static final int UIButton_subtitle = 1;
        public static final int UIButton_title = 0;
        /**
         * Five entries with the platform background first at 0. Position 1 repeats id 2130771973,
         * and positions 2 to 4 are read by the fades, fadeDelay and fadeLength constants.
         */
        public static final int[] UnderlinePageIndicator = { android.R.attr.background,
                2130771973, 2130772133, 2130772134, 2130772135 };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        /**
         * Three-element table read through the ViewPagerIndicator_ constants, which appear below
         * the ViewPagerIndicator2 entries. Its ids, 2130771970 to 2130771972, are not shared with
         * ViewPagerIndicator2.
         */
        public static final int[] ViewPagerIndicator = { 2130771970,
                2130771971, 2130771972 };
        /**
         * Six ids, positions 0 to 5, read only through the ViewPagerIndicator2_ constants.
         */
        public static final int[] ViewPagerIndicator2 = { 2130772136,
                2130772137,
                2130772138,
                2130772139,
                2130772140,
                2130772141 };
        public static final int ViewPagerIndicator2_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator2_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator2_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator2_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator2_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator2_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * Indexes the three-element ViewPagerIndicator array above, not ViewPagerIndicator2.
         */
        public static final int ViewPagerIndicator_item_count = 0;
        public static final int ViewPagerIndicator_normal_color = 1;
        public static final int ViewPagerIndicator_select_color = 2;

        /**
         * Five ids, with the pickerview_ constants below listed in array order 0 to 4. Both the
         * array name and the constant prefix are lowercase, so the constants take the form
         * pickerview_pickerview_.
         */
        public static final int[] pickerview = {2130772142, 2130772143, 2130772144, 2130772145, 2130772146};
        public static final int pickerview_pickerview_gravity = 0;
        public static final int pickerview_pickerview_textSize = 1;
        public static final int pickerview_pickerview_textColorOut = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        /**
         * Index 4 is the last valid position; pickerview[4] is 2130772146.
         */
        public static final int pickerview_pickerview_dividerColor = 4;
    }
}
