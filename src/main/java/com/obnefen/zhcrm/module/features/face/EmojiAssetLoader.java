/*
 * Reads the packaged text assets "emoji" and "dynamicEmoji", decoding them as GBK, and returns
 * every line as one list entry. FaceManager.init passes each list to loadEmojiList, which treats
 * the first entry as a header.
 */
package com.obnefen.zhcrm.module.features.face;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiAssetLoader {

  public static List<String> loadEmojiAssets(Context ctx) {
    List<String> emojis = null;
    try {
      emojis = new ArrayList<String>();
      InputStream ims = ctx.getResources().getAssets().open("emoji");
      // Lines are kept in file order, including the header line that loadEmojiList later removes.
      BufferedReader in = new BufferedReader(new InputStreamReader(ims, "GBK"));
      String filter = null;
      while ((filter = in.readLine()) != null) {
        emojis.add(filter);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      // On a read failure the partly filled list is dropped and null is returned, so loadEmojiList
      // loads nothing.
      emojis = null;
    }
    return emojis;
  }

  public static List<String> loadDynamicEmojiAssets(Context ctx) {
    List<String> emojis = null;
    try {
      emojis = new ArrayList<String>();
      InputStream ims = ctx.getResources().getAssets().open("dynamicEmoji");
      BufferedReader in = new BufferedReader(new InputStreamReader(ims, "GBK"));
      String filter = null;
      while ((filter = in.readLine()) != null) {
        emojis.add(filter);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      emojis = null;
    }
    return emojis;
  }

}
