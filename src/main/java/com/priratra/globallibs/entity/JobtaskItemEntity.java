/*
 * Parses one sub-task of a job from JSON, including its query data, which arrives as a string
 * holding JSON text. getList maps a JSON array to these entities in order and is how JobItemEntity
 * fills its tasks.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JobtaskItemEntity extends BaseEntity {
    public int id;
    public int status;
    public int tasktype;
    public int ftime;
    public String result_url;
    /**
     * 查询数据。
     */
    public JSONObject query_data;

    public JobtaskItemEntity(JSONObject data) {
        try {
            this.id = data.optInt("id");
            this.status = data.optInt("status");
            this.tasktype = data.optInt("task_type");
            this.ftime = data.optInt("ftime");
            this.result_url = data.optString("result_url");
            // The string is parsed a second time into an object; if the key is absent or its text
            // is not a JSON object, the constructor throws, the error goes to AppUtil.e, and
            // query_data stays null while the earlier fields keep their values.
            this.query_data = new JSONObject(data.optString("query_data"));
        } catch (Exception err){
            AppUtil.e(err);
        }
    }

    /**
     * A null array gives an empty list, and a non-object slot still adds an entity with default
     * fields.
     */
    public static List<JobtaskItemEntity> getList(JSONArray arr) {
        if(arr == null){
            return new ArrayList<>(0);
        }
        int len = arr.length();
        List<JobtaskItemEntity> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            JSONObject item = arr.optJSONObject(i);
            list.add(new JobtaskItemEntity(item));
        }
        return list;
    }
}
