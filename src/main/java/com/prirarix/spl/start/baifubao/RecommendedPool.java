/*
 * Keeps an in-memory cache of recommended apps, filled lazily from the recommended database table
 * on first access and rebuilt by reload. The cache is held twice: a map keyed by app name and a
 * list in the order the database returns rows, with three fixed entries built from JSON appended
 * to the list at the end of init. refreash replaces the table contents from a JSON array string
 * but does not touch the cache, so reload must follow for new rows to be seen.
 */
package com.prirarix.spl.start.baifubao;

import com.prirarix.spl.start.domain.Recommended;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RecommendedPool {
    // 应用名称的对应Recommended
    private static Map<String, Recommended> allRecommended;

    private static ArrayList<Recommended> allRecommendedList;

    /**
     * Either getter runs init on first use, which builds both collections together.
     */
    public static ArrayList<Recommended> getAllRecommendedList() {
        if (allRecommendedList == null) {
            init();
        }
        return allRecommendedList;
    }

    public static Map<String, Recommended> getAllRecommended() {
        if (allRecommended == null) {
            init();
        }
        return allRecommended;
    }

    /**
     * Assigns new collection objects rather than clearing the old ones, so anyone still holding
     * the previous list keeps the previous data.
     */
    public static void reload() {
        init();

    }

    private static void init() {
        refreash("");

        allRecommended = new HashMap<String, Recommended>();
        allRecommendedList = new ArrayList<Recommended>();

        List<Recommended> list = Constants.getRecommendedDBManager().queryAll();

        for (Recommended recommended : list) {
            allRecommended.put(recommended.getAppName(), recommended);
            allRecommendedList.add(recommended);
        }
        // The fixed entries go into the list only, so getAllRecommended cannot find them by name.
        test();

    }

    public static void refreash(String jsonstr) {
        if (StringUtil.isNotEmpty(jsonstr)) {
            // A null parse result returns before deleteAll, so existing rows survive input that
            // does not parse; only a parsed array clears the table.
            JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonstr);
            if (jsonArray == null) {
                return;
            }
            Constants.getRecommendedDBManager().deleteAll();
            // 遍历jsonArray获取推荐应用
            for (final Object obj : jsonArray) {

                // run() is called directly rather than start(), so each item is converted and
                // stored on the calling thread, one after another in array order.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 封装成Recommended并保存
                        Constants.getRecommendedDBManager()
                                .add(Recommended.getRecommendedFromJSON(MainActivity.context, (JSONObject) obj));
                    }
                }).run();
            }
        }
    }

    private static void test() {
        // One array of description lines is built once and serialised into the desc field of all
        // three entries, so they carry identical descriptions.
        JSONArray jr = new JSONArray();

        jr.add("百度手机卫士新增【安全支付】功能，强力保护手机安全，让手机支付安心无忧！");
        jr.add("流量省的住，二环付首付！百度手机卫士独有【省流量助手】功能，狂省手机流量，参加活动更有机会获得Note"
                        + "Ⅲ手机、小度wifi等大奖，美好的未来，从省流量开始！");
        jr.add("六亿人用百度，更信赖百度手机卫士。提供超强贴心的安全服务，更快更安心！");
        jr.add("防吸费、防骚扰、防诈骗、病毒查杀、手机加速、垃圾清理、应用管理……，功能全面！");
        jr.add("【省流量助手】狂省上网流量；");
        jr.add("【安全支付】强力保护手机安全，为手机支付保驾护航；");
        jr.add("【防骚扰】远离骚扰电话、垃圾短信；");
        jr.add("【防吸费】杜绝流量偷跑、话费暗扣；");
        jr.add("【防诈骗】拦截诈骗短信电话，避免财产损失；");
        jr.add("【病毒查杀】专业强力杀毒，查杀率全球评测第一；");
        jr.add("【手机加速】智能加速，手机不再卡顿；");
        jr.add("【垃圾清理】强力清理，手机空间更足；");
        jr.add("【应用管理】轻松卸载、升级、搜索应用");

        JSONObject json = new JSONObject();
        json.put("appName", "百度手机卫士");
        json.put("imgName", "百度手机卫士.jpg");
        json.put("desc", jr.toString());
        json.put("downloadUrl", "");
        json.put(
                "internetPath",
                "http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=6970c596b68f8c54f7decd7d5b404690/cefc1e178a82b9018cb1c04b718da9773812b31bb051cf96.jpg");
        json.put("rating", "4.5");

        JSONObject json1 = new JSONObject();
        json1.put("appName", "百度手机助手");
        json1.put("imgName", "百度手机助手.png");
        json1.put("desc", jr.toString());
        json1.put("downloadUrl", "");
        json1.put("internetPath", "http://shoujiweishi.baidu.com/css/img/rec_icon1.png");
        json1.put("rating", "4.5");

        JSONObject json2 = new JSONObject();
        json2.put("appName", "百度搜索");
        json2.put("imgName", "百度搜索.jpg");
        json2.put("desc", jr.toString());
        json2.put("downloadUrl", "");
        json2.put(
                "internetPath",
                "http://f.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=42cc30d28435e5dd8421ad8d17afcc8a/024f78f0f736afc3743fefe5b219ebc4b64543a982263a42.jpg");
        json2.put("rating", "4.5");
        // Appended after the database rows, so these three always sit at the end of the list and
        // at the last group positions in the adapter.
        allRecommendedList.add(Recommended.getRecommendedFromJSON(MainActivity.context, json));
        allRecommendedList.add(Recommended.getRecommendedFromJSON(MainActivity.context, json1));
        allRecommendedList.add(Recommended.getRecommendedFromJSON(MainActivity.context, json2));
    }

}
