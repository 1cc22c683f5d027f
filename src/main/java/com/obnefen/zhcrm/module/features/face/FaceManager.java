/*
 * Parses the emoji asset lists into maps from bracketed keywords to drawable names, and into
 * fixed-size pages of SearchFilter items for the face pickers. It also renders known keywords in
 * text as image spans. One lazily created instance holds these maps and lists as public shared
 * state, and init fills them, so init must run before any parsing, lookup or bitmap call. Decoded
 * bitmaps go into ImageCacheHelper's memory cache under the keyword plus the size.
 */
package com.obnefen.zhcrm.module.features.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.SearchFilter;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {

  /**
   * Pixel sizes set by init: iconSize comes from 25dp, and largeIconSize from 40dp or 80dp
   * depending on screen density.
   */
  public static int iconSize, largeIconSize;

  public static int defaultSize = 70;

  private static FaceManager instance;

  // 每页图片的个数
  private int emojiPageSize = 20;

  /**
   * Dynamic pages hold 8 items and get no delete entry.
   */
  private int dynamicPageSize = 8;

  /**
   * Maps a keyword such as "[name]" to a drawable file name without its extension; it is filled
   * from the static asset list and read by applySpans and getStateBitmap.
   */
  public HashMap<String, String> stateEmojiMap = new HashMap<String, String>();

  /**
   * Same mapping for the dynamic list, read by getDynamicResourceId and getDynamicBitmap.
   */
  public HashMap<String, String> dynamicEmojiMap = new HashMap<String, String>();

  public List<SearchFilter> emojiItems = new ArrayList<SearchFilter>();

  public List<SearchFilter> dynamicItems = new ArrayList<SearchFilter>();

  public List<List<SearchFilter>> emojiPages = new ArrayList<List<SearchFilter>>();

  public List<List<SearchFilter>> dynamicPages = new ArrayList<List<SearchFilter>>();


  private FaceManager() {
  }


  /**
   * Builds page pageNum as a copy of a slice of items, padded with blank SearchFilter entries up
   * to pageSize, plus a delete entry for non-dynamic lists. It returns null only when items is
   * null.
   */
  private List<SearchFilter> getPageItems(int pageNum, int pageSize, List<SearchFilter> items) {
    List<SearchFilter> curPageList = null;
    if (items != null) {
      curPageList = new ArrayList<SearchFilter>();
      int start = pageSize * pageNum;
      int size = pageSize * (pageNum + 1);
      // Example: 45 items, pageSize 20 and pageNum 2 give start 40 and an end capped from 60 to
      // 45, so the page has 5 real items followed by 15 blanks.
      curPageList.addAll(items.subList(start, size > items.size() ? items.size() : size));
      if (curPageList.size() < pageSize) {
        for (int i = curPageList.size(); i < pageSize; i++) {
          curPageList.add(new SearchFilter());
        }
      }
      // Only the first item's mode is checked, and loadEmojiList gives every item in one list the
      // same mode. After padding the page holds exactly pageSize entries, so static pages end with
      // pageSize + 1 entries, the last being the delete icon.
      if (items.get(0).getMode() != SearchFilter.FilterMode.Dynamic) {
        if (curPageList.size() == pageSize) {
          SearchFilter item = new SearchFilter();
          item.setSortIndex(R.drawable.face_btn_del_icon);
          curPageList.add(item);
        }
      }
    }
    return curPageList;
  }

  /**
   * Walks bracketed tokens from left to right and places an ImageSpan at largeIconSize over each
   * token found in stateEmojiMap. pos marks the end of the last span, so no later match that
   * starts inside it gets a span.
   */
  private void applySpans(Context context, SpannableString spannableString,
                          Pattern pattern) throws Exception {
    Matcher matcher = pattern.matcher(spannableString);
    Bitmap curBitmap = null;
    int pos = 0;
    while (matcher.find()) {
      String key = matcher.group();
      if (matcher.start() < pos) {
        continue;
      }
      // Tokens missing from the static map, dynamic keywords included, stay as plain text.
      if (TextUtils.isEmpty(stateEmojiMap.get(key))) {
        continue;
      }
      curBitmap = getStateBitmap(context, key, largeIconSize);
      ImageSpan span = new ImageSpan(curBitmap);
      pos = matcher.start() + key.length();
      spannableString.setSpan(span, matcher.start(), pos,
                              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      if (pos >= spannableString.length()) {
        break;
      }
    }
  }

  /**
   * Expects the first line to be a header, where "[dynamic]" selects the dynamic map and mode, and
   * each later line to read "file.ext,name". A malformed line throws, and the catch ends the load,
   * keeping map entries already made but adding no items or pages.
   */
  private void loadEmojiList(List<String> emojiFilters, Context context, int pageSize) {
    List<SearchFilter> items = new ArrayList<SearchFilter>();
    boolean dynamic = false;
    if (emojiFilters != null) {
      try {
        if (emojiFilters.get(0).equals("[dynamic]")) {
          dynamic = true;
        }
        emojiFilters.remove(0);
        for (String filter : emojiFilters) {
          String[] emoji = filter.split(",");
          // Drops everything from the last dot onward, so the line "a.b.png,x" maps "[x]" to
          // "a.b".
          String tmpFile = emoji[0].substring(0, emoji[0].lastIndexOf("."));
          if (dynamic) {
            dynamicEmojiMap.put("[" + emoji[1] + "]", tmpFile);
          }
          else {
            stateEmojiMap.put("[" + emoji[1] + "]", tmpFile);
          }

          // A name with no matching drawable (id 0) still enters the map but gets no picker item.
          int imgId = context.getResources().getIdentifier(tmpFile,
                                                           "drawable", context.getPackageName());
          if (imgId != 0) {
            SearchFilter item = new SearchFilter();
            if (dynamic) {
              item.setMode(SearchFilter.FilterMode.Dynamic);
            }
            else {
              item.setMode(SearchFilter.FilterMode.State);
            }
            item.setSortIndex(imgId);
            item.setKeyword("[" + emoji[1] + "]");
            item.setTag(tmpFile);
            items.add(item);
          }
        }
        int pageNum = 0;
        if (dynamic) {
          dynamicItems.addAll(items);
          pageNum = (int) Math.ceil(dynamicItems.size() / pageSize + 0.1);
          // Ceiling of items.size() / pageSize: 45 items at 20 per page give 3 pages, and 40 items
          // give 2.
          int pageCount = items.size() % pageSize == 0 ? items.size() / pageSize
              : items.size() / pageSize + 1;
          for (int i = 0; i < pageCount; i++) {
            dynamicPages.add(getPageItems(i, pageSize, items));
          }
        }
        else {
          emojiItems.addAll(items);
          pageNum = (int) Math.ceil(emojiItems.size() / pageSize + 0.1);
          int pageCount = items.size() % pageSize == 0 ? items.size() / pageSize
              : items.size() / pageSize + 1;
          for (int i = 0; i < pageCount; i++) {
            emojiPages.add(getPageItems(i, pageSize, items));
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static FaceManager getInstance() {
    if (instance == null) {
      instance = new FaceManager();
    }
    return instance;
  }

  public int getDynamicResourceId(String key, Context ctx) {
    return ctx.getResources().getIdentifier(dynamicEmojiMap.get(key),
                                            "drawable", ctx.getPackageName());
  }

  public Bitmap getStateBitmap(Context ctx, String key, int size) {
    // The cache key joins the keyword and the size, so "[x]" at size 40 becomes "[x]_40" and each
    // size is cached separately.
    String bitmapKey = key + "_" + size;
    Bitmap img = ImageCacheHelper.getMemoryBitmap(bitmapKey);
    if(img == null){
      String fileName = stateEmojiMap.get(key);
      int id = ctx.getResources().getIdentifier(fileName, "drawable", ctx.getPackageName());
      img = BitmapFactory.decodeResource(ctx.getResources(), id);
      img = Bitmap.createScaledBitmap(img, size, size, true);
      ImageCacheHelper.putMemoryCache(bitmapKey,img);
    }
    return img;
  }

  /**
   * Returns the text with spans over every known static keyword. If applySpans throws, the error
   * is logged and any spans already set remain.
   */
  public SpannableString parseExpressions(final Context ctx, String content) {
    SpannableString spannableString = new SpannableString(content);
    Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
                                      Pattern.CASE_INSENSITIVE);
    try {
      applySpans(ctx, spannableString, pattern);
    }
    catch (Exception e) {
      Log.e("dealExpression", e.getMessage());
    }
    return spannableString;
  }

  
  /**
   * 创建view中的face
   */
  public SpannableString buildDynamicSpan(Context ctx, String key, String stateName) {
    // Renders stateName as one image span, using the static-map bitmap for key at iconSize.
    // Returns null when stateName is null or empty.
    SpannableString ss = null;
    if (!TextUtils.isEmpty(stateName)) {
      Bitmap bitmap = getStateBitmap(ctx, key, iconSize);
      ImageSpan span = new ImageSpan(ctx, bitmap);
      ss = new SpannableString(stateName);
      ss.setSpan(span, 0, stateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return ss;
  }

  public static int dp2px (Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 25dp at density 3.0 gives 75.5, which the cast turns
    // into 75.
    return (int) (dp * scale + 0.5f);
  }

  public void init(Context context) {
    float densityy = context.getResources().getDisplayMetrics().density;

    iconSize = dp2px(context, 25);
    if (densityy >= 2.5) {
      largeIconSize = dp2px(context, 80);
    }
    else {
      largeIconSize = dp2px(context, 40);
    }
    // The static list loads first, then the dynamic one; each call appends to the shared maps and
    // lists.
    loadEmojiList(EmojiAssetLoader.loadEmojiAssets(context), context, emojiPageSize);
    loadEmojiList(EmojiAssetLoader.loadDynamicEmojiAssets(context), context, dynamicPageSize);
  }

  /**
   * Loads the drawable named after the dynamic file plus "_static", unscaled; size is used only in
   * the cache key.
   */
  public Bitmap getDynamicBitmap(Context ctx, String key, int size) {
    String bitmapKey = key + "_" + size;
    Bitmap img = ImageCacheHelper.getMemoryBitmap(bitmapKey);
    if(img == null){
      String fileName = dynamicEmojiMap.get(key);
      int id = ctx.getResources().getIdentifier(fileName+"_static", "drawable", ctx.getPackageName());
      img = BitmapFactory.decodeResource(ctx.getResources(), id);
      System.out.println("-------------------------"+img.getHeight());
      ImageCacheHelper.putMemoryCache(bitmapKey,img);
    }
    return img;
  }
}
