/*
 * Turns chat text into HTML by replacing three-character smiley tags, a slash plus two characters,
 * with fixed-size image tags, using a shared static table of expressions. The table is filled from
 * the face store or set by the caller, which also saves it. Lookups against an empty table ask the
 * room manager for fresh expressions and fall back to bracketed text.
 */
package com.um.ushow.room;

import android.content.Context;

import com.um.ushow.UShowApp;
import com.um.ushow.data.ExpressionData;
import com.um.ushow.data.FaceListStore;
import com.um.ushow.util.ImageWorker;

public class SmileyParser {
    /**
     * Shared by all callers; null or empty until loadSmileys or setSmileys fills it.
     */
    public static ExpressionData[] smileys = null;

    public static String lookupSmileyPath(String tag) {
        if (smileys == null || smileys.length <= 0) {
            UShowApp.getInstance().getRoomManager().requestExpressionIfExpired();
            return null;
        }
        // Holds the matched index plus one, so 0 means no match; the first matching symbol wins.
        int i = 0;
        for (int index = 0; index < smileys.length; index++) {
            if (smileys[index].symbol.equals(tag)) {
                i = index + 1;
                break;
            }
        }
        String str = null;
        if (i != 0) {
            str = smileys[i - 1].imageUrl;
        }
        return str;
    }

    /**
     * Example: "hi/ab" appends "hi", then the image for "/ab", or "[ab]" if no image is found; the
     * leftover "" is appended after the loop.
     */
    public static void appendSmileyHtml(Context context, StringBuffer sb, String text, String prefix) {
        if (text != null) {
            String prefixRemain = text;
            text = "<IMG height=\"" + 26 + "\" width=\"" + 26 + "\"";
            // Stops once fewer than three characters remain, since no full tag can fit.
            for (int textLen = prefixRemain.length(); prefixRemain.contains("/") && textLen >= 3; textLen = prefixRemain.length()) {
                int preCount = prefixRemain.indexOf("/");
                // A trailing slash cannot start a tag, so it is left for the final append.
                if (preCount == textLen - 1) {
                    break;
                }
                String countStr = prefixRemain.substring(preCount + 1, preCount + 2);
                int end = (preCount + 1) + 2;
                // For "a//xy" this emits "a/" and keeps "/xy", so the second slash starts the next
                // tag.
                if (countStr.equals("/")) {
                    ChatMsgProcesser.appendText(sb, prefixRemain.substring(0, preCount + 1), prefix, true);
                    prefixRemain = prefixRemain.substring(preCount + 1);
                } else {
                    String expStr;
                    // When the tag would run past the end, as in "ab/c", the whole rest is written
                    // as plain text.
                    if (end <= textLen) {
                        String resStr;
                        countStr = prefixRemain.substring(preCount, end);
                        if (preCount > 0) {
                            ChatMsgProcesser.appendText(sb, prefixRemain.substring(0, preCount), prefix, true);
                        }
                        String path = lookupSmileyPath(countStr);
                        if (path != null) {
                            // Uses the locally cached image file when there is one, otherwise the
                            // remote URL.
                            String filePath = ImageWorker.getInstance().getCachedFilePath(path);
                            if (filePath != null) {
                                resStr = text + "src=\"" + filePath + "\"/>";
                            } else {
                                resStr = text + "src=\"" + path + "\"/>";
                            }
                            sb.append(resStr);
                        } else if (countStr != null && countStr.length() >= 3) {
                            ChatMsgProcesser.appendText(sb, "[" + countStr.substring(1, countStr.length()) + "]", prefix, true);
                        }
                        prefixRemain = prefixRemain.substring(end);
                    } else {
                        expStr = prefixRemain;
                        ChatMsgProcesser.appendText(sb, expStr, prefix, true);
                        prefixRemain = "";
                    }
                }
            }
            ChatMsgProcesser.appendText(sb, prefixRemain, prefix, true);
        }
    }

    public static void setSmileys(Context context, ExpressionData[] v) {
        smileys = v;
        FaceListStore.saveFaces(context, smileys);
    }

    public static boolean loadSmileys(Context context) {
        smileys = FaceListStore.loadFaces(context);
        return smileys != null && smileys.length > 0;
    }
}
