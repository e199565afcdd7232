/*
 * Turns an ad configuration JSON into an app id plus five lists of ad slots, each slot holding a
 * code id and a position name. The constructor runs parseConfig, which reads appId and then each
 * list in a fixed order. An entry is kept unless it says "enable": false, and a missing position
 * becomes "<kind>_default". Any JSON error is swallowed, so the object keeps whatever was parsed
 * before the failure and the rest stays empty. The get*Info methods then look up a slot by
 * position.
 */
package com.draveto.module.smartad.admob;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppId、AdMob广告位信息
 */
public class AdInfo {
    /**
     * Stays null when the document has no "appId" or cannot be parsed as a JSON object.
     */
    public String appId;
    public ArrayList<BannerInfo> bannerList = new ArrayList<>();
    public ArrayList<PopupInfo> popupList = new ArrayList<>();
    public ArrayList<RewardInfo> rewardList = new ArrayList<>();
    public ArrayList<NativeInfo> nativeList = new ArrayList<>();
    public ArrayList<SplashInfo> splashList = new ArrayList<>();

    /**
     * A malformed entry halts parsing at that point: if the third popup lacks "codeId", the
     * banners and the first two popups are kept, while the reward, native and splash lists remain
     * empty.
     */
    public AdInfo(String configJson) {
        try {
            parseConfig(configJson);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Linear search that returns the first entry whose position matches, or null. When positions
     * repeat, later entries are never returned. Every stored entry has a non-null position, so a
     * null argument simply yields null.
     */
    public BannerInfo getBannerInfo(String position) {
        for (int i = 0; i < bannerList.size(); i++) {
            BannerInfo info = bannerList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup as getBannerInfo, over the popup list.
     */
    public PopupInfo getPopupInfo(String position) {
        for (int i = 0; i < popupList.size(); i++) {
            PopupInfo info = popupList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup, over reward slots.
     */
    public RewardInfo getRewardInfo(String position) {
        for (int i = 0; i < rewardList.size(); i++) {
            RewardInfo info = rewardList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup, over native slots.
     */
    public NativeInfo getNativeInfo(String position) {
        for (int i = 0; i < nativeList.size(); i++) {
            NativeInfo info = nativeList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same first-match lookup, over splash slots.
     */
    public SplashInfo getSplashInfo(String position) {
        for (int i = 0; i < splashList.size(); i++) {
            SplashInfo info = splashList.get(i);
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    private void parseConfig(String configJson) throws JSONException {
        JSONObject rootObject = new JSONObject(configJson);
        if (rootObject.has("appId")) {
            this.appId = rootObject.getString("appId");
        }

        // The order matters only on failure: an exception in one list stops every list after it.
        parseBanner(rootObject);
        parsePopup(rootObject);
        parseReward(rootObject);
        parseNative(rootObject);
        parseSplash(rootObject);
    }

    private void parseBanner(JSONObject rootObject) throws JSONException {
        if (!rootObject.has("bannerList")) {
            return;
        }

        JSONArray arr = rootObject.getJSONArray("bannerList");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObject = arr.getJSONObject(i);
            BannerInfo bannerInfo = new BannerInfo();
            // Required: getString throws when "codeId" is missing, which aborts this list and
            // every later one.
            bannerInfo.codeId = itemObject.getString("codeId");
            if (itemObject.has("position")) {
                bannerInfo.position = itemObject.getString("position");
            } else {
                bannerInfo.position = "banner_default";
            }
            // 没有enable字段，或者明确设置为true时，才添加到bannerList中
            if (!itemObject.has("enable") || itemObject.getBoolean("enable")) {
                // Disabled entries never reach the list, so lookups skip them and may find another
                // enabled entry with the same position instead.
                bannerList.add(bannerInfo);
            }
        }
    }

    private void parsePopup(JSONObject rootObject) throws JSONException {
        if (!rootObject.has("popupList")) {
            return;
        }

        JSONArray arr = rootObject.getJSONArray("popupList");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObject = arr.getJSONObject(i);
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.codeId = itemObject.getString("codeId");
            // 对于没有设置position的项，
            if (itemObject.has("position")) {
                popupInfo.position = itemObject.getString("position");
            } else {
                // 使用默认值
                popupInfo.position = "popup_default";
            }

            // An explicit "type" wins over the position-based guess below, even when it holds a
            // value other than the two constants.
            if (itemObject.has("type")) {
                popupInfo.type = itemObject.getString("type");
            } else {
                // For {"codeId":"c","position":"popup_video"} the type becomes "video"; with no
                // position the slot is "popup_default" with type "default".
                if (popupInfo.position.equals("popup_video")) {
                    popupInfo.type = PopupInfo.TYPE_VIDEO;
                } else {
                    popupInfo.type = PopupInfo.TYPE_DEFAULT;
                }
            }
            // 没有enable字段，或者明确设置为true时，才添加到popupList中
            if (!itemObject.has("enable") || itemObject.getBoolean("enable")) {
                popupList.add(popupInfo);
            }
        }
    }

    private void parseReward(JSONObject rootObject) throws JSONException {
        if (!rootObject.has("rewardList")) {
            return;
        }

        JSONArray arr = rootObject.getJSONArray("rewardList");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObject = arr.getJSONObject(i);
            RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.codeId = itemObject.getString("codeId");
            if (itemObject.has("position")) {
                rewardInfo.position = itemObject.getString("position");
            } else {
                rewardInfo.position = "reward_default";
            }
            // 没有enable字段，或者明确设置为true时，才添加到rewardList中
            if (!itemObject.has("enable") || itemObject.getBoolean("enable")) {
                rewardList.add(rewardInfo);
            }
        }
    }

    private void parseNative(JSONObject rootObject) throws JSONException {
        if (!rootObject.has("nativeList")) {
            return;
        }

        JSONArray arr = rootObject.getJSONArray("nativeList");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObject = arr.getJSONObject(i);
            NativeInfo nativeInfo = new NativeInfo();
            nativeInfo.codeId = itemObject.getString("codeId");
            if (itemObject.has("position")) {
                nativeInfo.position = itemObject.getString("position");
            } else {
                nativeInfo.position = "native_default";
            }

            // As with the other lists, native entries are kept when "enable" is absent or true.
            if (!itemObject.has("enable") || itemObject.getBoolean("enable")) {
                nativeList.add(nativeInfo);
            }
        }
    }

    private void parseSplash(JSONObject rootObject) throws JSONException {
        if (!rootObject.has("splashList")) {
            return;
        }

        JSONArray arr = rootObject.getJSONArray("splashList");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObject = arr.getJSONObject(i);
            SplashInfo splashInfo = new SplashInfo();
            splashInfo.codeId = itemObject.getString("codeId");
            if (itemObject.has("position")) {
                splashInfo.position = itemObject.getString("position");
            } else {
                splashInfo.position = "splash_default";
            }

            if (!itemObject.has("enable") || itemObject.getBoolean("enable")) {
                splashList.add(splashInfo);
            }
        }
    }

    /**
     * Plain data holders filled by the parse methods; their fields are public and mutable.
     */
    static class BannerInfo {
        public String codeId;
        public String position;
    }

    /**
     * Values assigned to type when the JSON gives none; a JSON "type" may hold any other string.
     */
    static class PopupInfo {
        public static final String TYPE_DEFAULT = "default";
        public static final String TYPE_VIDEO = "video";

        public String codeId;
        public String position;
        public String type;
    }

    static class RewardInfo {
        public String codeId;
        public String position;
    }

    static class NativeInfo {
        public String codeId;
        public String position;
    }

    static class SplashInfo {
        public String codeId;
        public String position;
    }
}
